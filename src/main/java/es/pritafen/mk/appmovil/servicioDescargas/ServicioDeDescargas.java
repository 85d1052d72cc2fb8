/*
 * Runs queued document downloads one at a time on a background HandlerThread, as a started Android
 * service. The static helpers send start intents, and onStartCommand turns each intent into a
 * request and a Descarga. It then shows a toast and a notification, queues the download and posts
 * one handler message for it. The handler takes the head of the queue, runs it, reports any error
 * and stops the service once the queue is empty. As the Notificador, the service opens output
 * files in app storage and forwards progress to the notification helper.
 */
package es.pritafen.mk.appmovil.servicioDescargas;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.widget.Toast;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;
import es.pritafen.mk.appmovil.datos.modelo.Poliza;
import es.pritafen.mk.appmovil.datos.modelo.Siniestro;
import es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

public class ServicioDeDescargas extends Service implements Notificador {

    /**
     * The action names and extra keys are namespaced strings that onStartCommand matches with
     * equals.
     */
    private static final String ACCION_DESCARGA_POLIZA = "es.pritafen.mk.appmovil.servicios.ServicioDeDescargas.ACCION_DESCARGA_POLIZA";
    private static final String PARAM_NUM_POLIZA = "es.pritafen.mk.appmovil.servicios.ServicioDeDescargas.PARAM_NUM_POLIZA";
    private static final String ACCION_DESCARGA_SINIESTRO = "es.pritafen.mk.appmovil.servicios.ServicioDeDescargas.ACCION_DESCARGA_SINIESTRO";
    private static final String PARAM_NUM_EXPEDIENTE = "es.pritafen.mk.appmovil.servicios.ServicioDeDescargas.PARAM_NUM_EXPEDIENTE";
    private static final String ACCION_DESCARGA_DOCBUZON = "es.pritafen.mk.appmovil.servicios.ServicioDeDescargas.ACCION_DESCARGA_DOCBUZON";
    private static final String PARAM_ID_DOC = "es.pritafen.mk.appmovil.servicios.ServicioDeDescargas.PARAM_ID_DOC";

    public static final String AUTORIDAD = "es.pritafen.mk.appmovil.fichero";


    /**
     * This field is filled by injection in onCreate, before any download can use it.
     */
    @Inject
    AdaptadorServicio servicio;
    private ManejadorDescargas manejador;


    /**
     * The queue is concurrent because onStartCommand offers on the main thread while the handler
     * removes on the downloader thread.
     */
    private Queue<Descarga> pendientes = new ConcurrentLinkedQueue<>();
    private HandlerThread descargador;


    public static void comienzaDescargaDocPoliza(Context ctx, Poliza poliza) {
        Intent intent = new Intent(ctx, ServicioDeDescargas.class);
        intent.setAction(ACCION_DESCARGA_POLIZA);
        intent.putExtra(PARAM_NUM_POLIZA, poliza.getNumPoliza());
        ctx.startService(intent);
    }

    public static void comienzaDescargaDocSiniestro(Context ctx, Siniestro siniestro) {
        Intent intent = new Intent(ctx, ServicioDeDescargas.class);
        intent.setAction(ACCION_DESCARGA_SINIESTRO);
        intent.putExtra(PARAM_NUM_EXPEDIENTE, siniestro.getNumExpediente());
        intent.putExtra(PARAM_NUM_POLIZA, siniestro.getNumPoliza());
        ctx.startService(intent);
    }

    public static void comienzaDescargaDocBuzon(Context ctx, int idDocBuzon) {
        Intent intent = new Intent(ctx, ServicioDeDescargas.class);
        intent.setAction(ACCION_DESCARGA_DOCBUZON);
        // The id is sent as a string because onStartCommand reads it back with getStringExtra.
        intent.putExtra(PARAM_ID_DOC, String.valueOf(idDocBuzon));
        ctx.startService(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        App.injector(this).injecta(this);

        // The thread must be started before getLooper, so the handler is bound to a running
        // looper.
        descargador = new HandlerThread("descargador");
        descargador.start();
        manejador = new ManejadorDescargas(descargador.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit stops the looper, and messages still pending are not processed.
        descargador.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the intent can be null, and that case is skipped.
        if (intent != null) {
            String accion = intent.getAction();
            PeticionBase peticion = null;
            Descarga descarga = null;

            if (ACCION_DESCARGA_POLIZA.equals(accion)) {
                String numPoliza = intent.getStringExtra(PARAM_NUM_POLIZA);
                peticion = FactoriaPeticion.descargaDocPoliza(numPoliza);
                descarga = new Descarga(peticion, getString(R.string.gestordescargas_descargando_poliza, numPoliza), numPoliza, this);
                Toast.makeText(this, getString(R.string.gestordescargas_iniciodescarga_poliza, numPoliza), Toast.LENGTH_LONG).show();
            } else if (ACCION_DESCARGA_SINIESTRO.equals(accion)) {
                String numExpediente = intent.getStringExtra(PARAM_NUM_EXPEDIENTE);
                peticion = FactoriaPeticion.descargaDocSiniestro(numExpediente);
                descarga = new Descarga(peticion, getString(R.string.gestordescargas_descargando_siniestro, numExpediente), numExpediente, this);
                Toast.makeText(this, getString(R.string.gestordescargas_iniciodescarga_siniestro, numExpediente), Toast.LENGTH_LONG).show();
            } else if (ACCION_DESCARGA_DOCBUZON.equals(accion)) {
                String idDocBuzon = intent.getStringExtra(PARAM_ID_DOC);
                peticion = FactoriaPeticion.descargaDocBuzon(idDocBuzon);
                descarga = new Descarga(peticion, getString(R.string.gestordescargas_descargando_documento, idDocBuzon), idDocBuzon, this);
                Toast.makeText(this, "Se ha iniciado la descarga del documento...", Toast.LENGTH_LONG).show();
            }

            // An unrecognised action creates no download and posts nothing.
            if (descarga != null) {
                pendientes.offer(descarga);
                NotificationHelper.getInstance(getApplicationContext()).notificarDescarga(descarga);
                // One message is posted per queued download, carrying this startId in arg1.
                programaSiguiente(startId);
            }
        }
        return START_STICKY;
    }

    @Override
    public void publicaAvance(Descarga descarga) {
        NotificationHelper.getInstance(getApplicationContext()).notificarDescarga(descarga);
    }

    @Override
    public Pair<File, OutputStream> abreFichero(Descarga descarga) {

        // If storage is not mounted, a pair of nulls is returned. Descarga treats a null stream as
        // an error.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e("MGS", "Error, almacenamiento externo no montado para escritura");
            return Pair.create(null, null);
        }

        // Files go under the app's files directory, and the folder is created only when it is
        // missing.
        File pathFile = new File(getFilesDir(), "MGS/desc");
        if (!pathFile.exists() && !pathFile.mkdirs()) {
            return Pair.create(null, null);
        }

        File f = new File(pathFile, descarga.getNombreFichero());
        try {
            // FileOutputStream replaces any existing file with the same name, so repeating a
            // download overwrites it.
            return Pair.create(f, new FileOutputStream(f));
        } catch (FileNotFoundException e) {
            Log.e("MGS", "Error abriendo fichero para descargar", e);
            return Pair.create(null, null);
        }
    }

    private void programaSiguiente(int startId) {
        manejador.sendMessage(manejador.obtainMessage(ManejadorDescargas.PROCESA_SIGUIENTE, startId, 0));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the downloader looper, so downloads execute one after another, never concurrently.
     */
    private class ManejadorDescargas extends Handler {

        static final int PROCESA_SIGUIENTE = 1;

        private ManejadorDescargas(Looper looper) {
            super(looper);
        }


        @Override
        public void dispatchMessage(Message m) {

            switch (m.what) {
                case PROCESA_SIGUIENTE:
                    // Each message matches one earlier offer, so the queue holds an entry here.
                    // remove would throw if it were empty.
                    Descarga descarga = pendientes.remove();
                    descarga.ejecutarDescarga(servicio, getApplicationContext());
                    // On failure ejecutarDescarga returns without publishing, so the error
                    // notification is sent from here.
                    if (descarga.tieneError())
                        descarga.notificador.publicaAvance(descarga); // este método es el encargado de la notificación.
                    // stopSelf with a startId stops the service only if no later start has
                    // arrived. For example, with starts 1 and 2, finishing the first leaves the
                    // second queued, and the service stops only after stopSelf(2).
                    if (pendientes.size() == 0)
                        stopSelf(m.arg1);
                    break;
                default:
                    throw new IllegalArgumentException("????");
            }
        }
    }
}
