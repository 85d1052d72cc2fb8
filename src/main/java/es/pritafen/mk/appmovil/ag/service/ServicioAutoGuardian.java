/*
 * Runs as a foreground service while an AutoGuardian device is connected, and turns the device's
 * callbacks into stored data, notifications and accident handling. iniciarServicio passes the
 * device's AutoGuardianServicio in the start intent, and onStartCommand keeps it as shared state
 * for every later callback. On each start the service goes foreground, watches Bluetooth, runs the
 * post-connection checks and handles a crash the device left pending. A crash transfer is
 * announced by informacion, which starts GPS tracking; nuevoEvento then judges the bytes and may
 * open the alarm screen or call the emergency number. Firmware flashing is requested through the
 * binder, and progress comes back via progressoBootloader.
 */
package es.pritafen.mk.appmovil.ag.service;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.actividades.AlarmaAccidenteActivity;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.ControladorConstantes;
import es.pritafen.mk.appmovil.ag.gestores.GestorBateria;
import es.pritafen.mk.appmovil.ag.gestores.GestorEvento;
import es.pritafen.mk.appmovil.ag.gestores.GestorHistorico;
import es.pritafen.mk.appmovil.ag.red.PeticionesRed;
import es.pritafen.mk.appmovil.ag.service.tareas.TareaRefrescarPosicionEventoAG;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper;
import es.pritafen.mk.appmovil.utils.GestionParkingAutomatico;
import es.pritafen.mk.appmovil.utils.PermissionsUtils;
import es.pritafen.mk.appmovil.utils.Utiles;
import es.pritafen.mk.autoguardian.entity.DatosBateria;
import es.pritafen.mk.autoguardian.entity.DatosFabricacionAG;
import es.pritafen.mk.autoguardian.entity.MgsAutoGuardian;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ServicioAutoGuardian extends ServeiBaseAutoGuardian {

    /**
     * Key of the start-intent extra that carries the AutoGuardianServicio, written by
     * iniciarServicio and read by onStartCommand.
     */
    private static final String AUTOGUARDIANSERVICIO_KEY = "AutoGardian";

    /**
     * Evaluator of the current crash transfer, shared between informacion, which creates it when a
     * transfer starts, and nuevoEvento, which uses it and creates one only if none exists yet.
     */
    private GestorEvento gestorEvento;

    /**
     * Holds the delayed post-connection tasks so that detenerEsteServicio can cancel any that have
     * not fired yet.
     */
    private final CompositeSubscription esperas = new CompositeSubscription();

    /** Receives a firmware update's progress: (step, total), step -1 on error, total at the end. */
    public interface ProgresoBootloader {
        void progreso(int parte, int total);
    }

    /**
     * Listener for the flash in progress; only actualizarFirmware sets it, and it is kept after
     * the flash ends.
     */
    private ProgresoBootloader progresoBootloader;

    // Desconecta el dispositivo cuando se apaga el bluetooth
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())){
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                if (state == BluetoothAdapter.STATE_OFF) {
                    // The adapter is off, so the link cannot survive; dropping it here lets the
                    // disconnection path stop the service.
                    helperAutoGuardian.desconecta();
                }
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    /**
     * Gives a bound client the service object itself, so it can call actualizarFirmware and
     * setiServicio directly.
     */
    public class MyBinder extends Binder {
        public ServicioAutoGuardian getService() {
            return ServicioAutoGuardian.this;
        }
    }

    public static void iniciarServicio(Context ctx, AutoGuardianServicio autoGuardianServicio) {
        Log.d("ServeiAutoGuardian","Iniciando el servicio Auto guardian");

        Intent i = new Intent(ctx, ServicioAutoGuardian.class);
        i.putExtra(AUTOGUARDIANSERVICIO_KEY, autoGuardianServicio);
        // The base class does the actual start, with the device data attached under
        // AUTOGUARDIANSERVICIO_KEY.
        iniciarServicioBase(ctx, i);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void setiServicio(IServicio iServicio) {
        super.setiServicio(iServicio);
        // A client that binds while an image is pending hears it, as one bound at the start would.
        AutoGuardian autoGuardian = getAutoGuardianFromDDBB();
        // Same test as inicializacionesConectado, so a client attached late still gets "Pendiente
        // de actualizar" while the stored image is non-null.
        if (iServicio != null && autoGuardian != null && hayFirmwarePendienteActualizar(autoGuardian)) {
            iServicio.onAutoGardianStateChange("Pendiente de actualizar");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent.hasExtra(AUTOGUARDIANSERVICIO_KEY)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // If the intent lacks the extra, the value from an earlier start stays in use, and
                // the lines below read it.
                autoGuardianServicio = (AutoGuardianServicio) extras.get(AUTOGUARDIANSERVICIO_KEY);
            }
        }

        // Goes foreground before the initialisations below, which run here and schedule part of
        // their work 2 s later.
        iniciarForeground();

        // if bluetooth off then disconnect
        registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // Runs on every start, including a repeated start for the same device.
        inicializacionesConectado();

        // A crash the device had pending when it reconnected reaches this service through the
        // start data; it is handled as a new one, off the main thread.
        final byte[] eventoPendiente = autoGuardianServicio.getEventoPendiente();
        if (eventoPendiente != null) {
            // Cleared before the thread starts, so a later start that delivers the same object
            // does not handle the event a second time.
            autoGuardianServicio.setEventoPendiente(null);
            new Thread(() -> nuevoEvento(eventoPendiente)).start();
        }

        // The service depends on the intent extras and a live connection, so the system is not
        // asked to recreate it after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void detenerEsteServicio() {
        Log.d("ServeiAutoGuardian", "Deteniendo servicio auto guardian");
        esperas.clear();
        limpiarAutoGuardianServicio();
        unregisterReceiver(receiver);
        stopSelf();
    }

    private void iniciarForeground() {
        // Crear notificacion pie
        Notification mostrar = NotificationHelper.getInstance(getApplicationContext()).autoGuardianConectado();
        // Posts the "connected" notification as the ongoing foreground notification under its
        // fixed id.
        startForeground(NotificationHelper.ID_AUTOGUARDIAN_CONECTADO, mostrar);
    }

    @Override
    public void conectionState(String estado, MgsAutoGuardian autoGuardian) {

        switch (estado){
            case "Dispositivo desconectado":
                // Runs before detenerEsteServicio, because it needs the device MAC from
                // autoGuardianServicio.
                setUbicacionParkingAutomatico(false);
                detenerEsteServicio();
                break;
        }

        // Called after the stop path too, so the base class still receives every state, including
        // the disconnection.
        super.conectionState(estado, autoGuardian);
    }

    @Override
    public void nuevoEvento(byte[] evento) {
        Log.d("ServeiAutoGuardian", "S'ha rebut un nou event");
        GestorHistorico gestorHistorico = new GestorHistorico(ServicioAutoGuardian.this);
        // Whether the event is historic decides, further down, whether the alarm screen or the
        // call is skipped.
        boolean esHistorico = gestorHistorico.isEventoHistorico();
        // The start of the transfer is announced to the listener of that moment, which may have
        // been ConectividadAutoGuardian.
        if (gestorEvento == null) {
            gestorEvento = new GestorEvento(getApplicationContext());
        }
        Log.d("ServeiAutoGuardian", "Es un event historic? -> " + esHistorico);

        // The serial number and MAC identify the device for the evaluation, and the last flag lets
        // the evaluator treat historic events differently.
        GestorEvento.Respuesta respuestaEvento = gestorEvento.isAccident(autoGuardianServicio.getNumeroSerie(),
                autoGuardianServicio.getMac(), evento, esHistorico);
        Log.d("ServeiAutoGuardian", "Event calculat.. es accident? -> " + respuestaEvento.isAccidente);

        // Read after isAccident, which is when the evaluator knows how the event was resolved;
        // "Web" means an external web submission decided the result.
        boolean esWeb = gestorEvento.resueltoPor().equals("Web");

        if (!respuestaEvento.isAcelerometroOk){
            // Shown for any event whose accelerometer check failed, even if it is not an accident.
            NotificationHelper.getInstance(getApplicationContext()).notificarAutoGuardianEnEstadoError(esWeb);
        }

        if (respuestaEvento.isAccidente) {

            // Marcar como evento relevante para el historico
            if (esWeb){
                // Se toma la localizacion del envio externo por WEB
                gestorHistorico.anotarNuevoEventoRelevante(gestorEvento.getGlobalLocation());
            }

            if (esHistorico) {
                Log.d("ServeiAutoGuardian", "El evento es historico, no hace falta mostrar pantalla de alarma ni llamar");
            } else {
                // Example: a live event judged an accident by the web path (esWeb true,
                // esHistorico false) reaches gestionarAccidente(true), which schedules a position
                // refresh and never places the call itself.
                gestionarAccidente(esWeb);
            }

        }
    }

    /**
     * Flashes the firmware on the connected device. It ends with the device dropping the link.
     */
    public void actualizarFirmware(byte[] firmware, ProgresoBootloader oyente) {
        // Set before the update starts, so the first progress callback already reaches this
        // listener.
        progresoBootloader = oyente;
        // The image is streamed from memory; progress comes back through progressoBootloader.
        helperAutoGuardian.actualitza(new ByteArrayInputStream(firmware));
    }

    @Override
    public void progressoBootloader(int parte, int total) {
        if (parte == total) {
            // Flashed: the stored image is no longer pending.
            App.globales(getApplicationContext()).controladorDispositivos().eliminarFirmware(autoGuardianServicio.getMac());
        }
        // With no flash requested through actualizarFirmware the listener is null and updates are
        // dropped, but the completion step above still runs.
        if (progresoBootloader != null) {
            progresoBootloader.progreso(parte, total);
        }
    }

    @Override
    public void informacion(String mensaje) {
        switch (mensaje) {
            case "Se empieza a enviar un evento de colision":
                // Adquirir la posicion mientras se recibe el evento
                gestorEvento = new GestorEvento(getApplicationContext());
                gestorEvento.subscribeGps(getApplicationContext());
                break;
        }
    }

    @Override
    public void datosFabricacion(DatosFabricacionAG fabricacionAG) {
        // The record is looked up again, so the link uses the stored device, not the start data.
        AutoGuardian autoGuardian = getAutoGuardianFromDDBB();

        // Almacena la informacion de fabricacion leida y la vincula a ese autoguardian. Si ya estaba, la actualiza
        App.globales(getApplicationContext()).controladorDispositivos().setDatosFabrica(getApplicationContext(), autoGuardian, fabricacionAG);
    }

    @Override
    public void datosBateria(DatosBateria datosBateria) {
        // Whether the server enables battery diagnostics is read from the currently selected
        // vehicle; when it is off, the readings are discarded.
        boolean diagnosticoBateriaActivoServer = App.globales(getApplicationContext()).managerDeVehiculos().getVehiculoSeleccionado().isDiagnosticoActivo();

        if (diagnosticoBateriaActivoServer) {
            AutoGuardian autoGuardian = getAutoGuardianFromDDBB();
            GestorBateria gestorBateria = new GestorBateria(getApplicationContext());
            // Saved locally first, then sent for the same stored device.
            gestorBateria.guardarDatosBateria(datosBateria);
            gestorBateria.enviarDatosBateria(autoGuardian);
        } else {
            Log.d("ServeiAutoGuardian", "Diagnostico de bateria no activo. No se tratan los datos recibidos");
        }
    }

    /**
     * Conjunto de inicializaciones necesarias tras la conexion con del dispositivo
     */
    private void inicializacionesConectado() {

        // Without a stored record none of the checks below can run, so the service stays up but
        // does nothing further here.
        AutoGuardian autoGuardian = getAutoGuardianFromDDBB();

        if (autoGuardian == null) {
            Log.d("ServeiAutoGuardian", "Error.. no se pueden realizar inicializaciones de un dispositivo no en BBDD");
            return;
        }

        // A pending image blocks every other initialisation, including parking location,
        // manufacturing data and the delayed checks.
        if (hayFirmwarePendienteActualizar(autoGuardian)) {
            if (iServicio != null) {
                iServicio.onAutoGardianStateChange("Pendiente de actualizar");
            } else {
                // With no client attached, the user is told through a notification instead.
                NotificationHelper.getInstance(getApplicationContext()).notificarAutoGuardianRequiereFirmware();
            }

        } else {
            // Si no requiere firmware podemos continuar con el resto de inicializaciones
            if (isAutoGuardianActivo(autoGuardian)) {
                verificarNumeroSerie(autoGuardian);
                setVehiculoSeleccionadoRelacionadoAG(autoGuardian);
                setUbicacionParkingAutomatico(true);
                // Reaches the device only when no manufacturing data is stored for this MAC; the
                // answer comes back through datosFabricacion.
                pedirDatosFabricacion();

                // The 2 s delay separates the manufacturing request from the constants update.
                esperas.add(Observable.timer(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(t -> {
                            comprobarSiHayNuevasConstantes();
                            // Runs on the main thread once the timer fires, and not at all if the
                            // service stopped first and cleared esperas.
                            comprobarSiHayNuevoFirmware(autoGuardian);
                        }));

            } else {
                Log.d("ServeiAutoGuardian", "El dispositivo conectado no tiene la marca 'Activo'.. error de poliza");
                // Seguro/poliza caducada.
                NotificationHelper.getInstance(getApplicationContext()).notificarAutoGuardianConectadoPosicionDiferente(autoGuardianServicio.getMac());
            }
        }
    }

    private boolean hayFirmwarePendienteActualizar(AutoGuardian autoGuardian) {
        Log.d("ServeiAutoGuardian", "Comprobando si el dispositivo tiene un firmware pendiente de actualizar");
        // A non-null image on the stored record means pending; progressoBootloader deletes the
        // image for this MAC when a flash completes.
        return (autoGuardian.getFirmware() != null);
    }

    private boolean isAutoGuardianActivo(AutoGuardian autoGuardian) {
        Log.d("ServeiAutoGuardian", "Comprobando si el dispositivo esta activo");
        return autoGuardian.isActivo();
    }

    private void verificarNumeroSerie(AutoGuardian autoGuardian) {
        Log.d("ServeiAutoGuardian", "Verificando numero de serie");
        String sNumeroSerieBBDD = autoGuardian.getNumeroSerie();
        String sNuevoNumeroSerie = autoGuardianServicio.getNumeroSerie();
        // The serial number reported by the connected device wins, and the stored one is
        // overwritten when they differ.
        if (!sNumeroSerieBBDD.equals(sNuevoNumeroSerie)) {
            Log.d("ServeiAutoGuardian", "EL numero de serie recibido no coincide con el numero de serie almacenado.. actualizando");
            App.globales(getApplicationContext()).controladorDispositivos().actualizaNumeroSerie(autoGuardian, sNuevoNumeroSerie);
        }
    }

    private void setVehiculoSeleccionadoRelacionadoAG(AutoGuardian autoGuardian) {
        Log.d("ServeiAutoGuardian", "Modificando vehiculo seleccionado");
        // Fire-and-forget: the result is ignored and errors are only printed.
        App.globales(getApplicationContext()).managerDeVehiculos().nuevoVehiculoSeleccionado(autoGuardian.getVehiculo().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> { }, Throwable::printStackTrace);
    }

    /**
     * True saves a parking position for the device MAC on connection, and false removes it on
     * disconnection.
     */
    private void setUbicacionParkingAutomatico(boolean isConectado) {
        GestionParkingAutomatico gestionParkingAutomatico = new GestionParkingAutomatico(getApplicationContext());
        if (isConectado) {
            Log.d("ServeiAutoGuardian", "Se intenta guardar ubicacion aparcamiento");
            gestionParkingAutomatico.guardarUbicacionAparcamiento(autoGuardianServicio.getMac());
        } else {
            Log.d("ServeiAutoGuardian", "Se intenta eliminar ubicacion aparcamiento");
            gestionParkingAutomatico.eliminarUbicacionAparcamiento(autoGuardianServicio.getMac());
        }
    }

    private void pedirDatosFabricacion() {
        Log.d("ServeiAutoGuardian", "Comprobando datos de fabricacion del dispositivo");
        if (!App.globales(getApplicationContext()).controladorDispositivos().isDatosFabricaGuardados(autoGuardianServicio.getMac())) {
            // Esto activara el listener datosFabricacion para manejar la respuesta
            Log.d("ServeiAutoGuardian", "No hay datos de fabricacion guardados");
            helperAutoGuardian.pedirDatosFabricacion();
        } else {
            Log.d("ServeiAutoGuardian", "Hay datos de fabricacion guardados");
        }

    }

    private void comprobarSiHayNuevasConstantes() {
        Log.d("ServeiAutoGuardian", "Comprobando si hay nuevas constantes");
        // Uses the serial number and MAC from the connected device's start data, not from the
        // stored record.
        ControladorConstantes.actualitzaConstants(getApplicationContext(),
                                                    autoGuardianServicio.getNumeroSerie(),
                                                    autoGuardianServicio.getMac());
    }

    private void comprobarSiHayNuevoFirmware(AutoGuardian autoGuardian) {
        Log.d("ServeiAutoGuardian", "Comprobando si hay nuevo firmware disponible");
        PeticionesRed peticionesRed = new PeticionesRed(getApplicationContext());
        peticionesRed.solicitaNuevoFirmware(autoGuardian);
    }

    private void gestionarAccidente(boolean resueltoPorWeb) {

        // When this preference is true the alarm screen opens and itself decides about the call;
        // otherwise the service may call directly.
        boolean limitarPantallaAlarma = AgPrefsManagerSingleton.getInstance(getApplicationContext()).isMuestraPantallaAlarma();

        if (resueltoPorWeb) {
            // Scheduled before the screen opens, and only for web-resolved accidents, in which
            // case nuevoEvento has just recorded a relevant event.
            programarRefrescadoPosicion();
        }

        if (limitarPantallaAlarma) {
            // Se muestra la pantalla de alarma. En su interior se gestiona o no la llamada
            abrirPantallaAlarma(!resueltoPorWeb);
        } else {
            // Es necesario llamar aqui porque la activity no saldra en pantalla
            if (!resueltoPorWeb) {
                // Llama directamente al telefono de emergencia
                if (PermissionsUtils.checkAutoGuardianPermission(getApplicationContext())) {
                    // Read only when the permission check passes; the number is stored as an int
                    // and dialled as its decimal text.
                    int telefono = AgPrefsManagerSingleton.getInstance(getApplicationContext()).getTelefonoEmergencia();
                    Utiles.llamar(getApplicationContext(), String.valueOf(telefono));
                }
            }
        }
    }

    private void abrirPantallaAlarma(boolean steLlama) {
        Intent intent = new Intent(this, AlarmaAccidenteActivity.class);
        intent.putExtra("es.pritafen.mk.appmovil.actividades.MAC", autoGuardianServicio.getMac());
        // Tells the screen whether to place the call, which is true only when the accident was not
        // resolved by the web.
        intent.putExtra("es.pritafen.mk.appmovil.actividades.LLAMADA", steLlama);
        // Required because the activity is started from a service, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void programarRefrescadoPosicion() {
        Location localizacionUltimoEventoRelevante = AgPrefsManagerSingleton.getInstance(getApplicationContext()).getLocalizacionUltimoEventoRelevante();
        // The task refreshes the last relevant event's position for this device, starting from the
        // location stored in preferences.
        TareaRefrescarPosicionEventoAG.programarTarea(getApplicationContext(), autoGuardianServicio.getMac(), localizacionUltimoEventoRelevante);
    }

}
