/*
 * Short-lived Android service that finds and connects an AutoGuardian device through
 * HelperAutoGuardian and then hands over to ServicioAutoGuardian. iniciarServicio puts the
 * foreground and silent flags in the intent. In foreground mode, onStartCommand promotes the
 * service to foreground on Android O and later and connects to the devices stored in the database.
 * The helper reports back through conectionState and errorNoEsperado. On a successful connection,
 * the device identity and calibration are copied into autoGuardianServicio, ServicioAutoGuardian
 * is started, and this service stops. Test results, not found and disconnected clear that data and
 * stop the service. Clients can bind through MyBinder and call the connect, calibrate and test
 * methods directly.
 */
package es.pritafen.mk.appmovil.ag.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.ControladorConstantes;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper;
import es.pritafen.mk.autoguardian.entity.Configuracion;
import es.pritafen.mk.autoguardian.entity.MgsAutoGuardian;

import java.util.ArrayList;
import java.util.List;

public class ConectividadAutoGuardian extends ServeiBaseAutoGuardian {

    /**
     * Intent extra keys, read back in onStartCommand.
     */
    private static final String STARTFOREGROUND_KEY = "Inicio modo foreground";
    private static final String STARTSILENT_KEY = "Inicio en modo silencioso";

    /**
     * Returns the running service instance itself, so a bound client calls its methods directly.
     */
    public class MyBinder extends Binder {
        public ConectividadAutoGuardian getService() {
            return ConectividadAutoGuardian.this;
        }

    }

    /**
     * Each bind gets a new binder, but every binder points at the same service instance.
     */
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    /**
     *
     * @param foregorund si s'ha d'iniciar en modo foreground
     * @param silencioso si la notificacio es silenciosa
     */
    public static void iniciarServicio(Context context, boolean foregorund, boolean silencioso) {
        Log.d(DEBUG_TAG, "Iniciando el servicio Conectividad en modo foreground = " + foregorund);
        // Only a foreground start is skipped when no device is stored; a non-foreground start
        // always goes ahead. For example, foreground=true with an empty store returns without
        // starting anything.
        if (foregorund && !hayAGGuardados(context)) {
            Log.d(DEBUG_TAG, "No se inicia servicio.. no hay Auto Guardian guardado");
            return;
        }
        Intent intent = new Intent(context, ConectividadAutoGuardian.class);
        intent.putExtra(STARTFOREGROUND_KEY, foregorund);
        intent.putExtra(STARTSILENT_KEY, silencioso);
        // Passing the flag means startForegroundService is used only for foreground starts on
        // Android O and later.
        iniciarServicioBase(context, intent, foregorund);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void setiServicio(IServicio iServicio) {
        super.setiServicio(iServicio);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY below keeps the system from restarting a killed service with a null
        // intent, which these calls would not handle.
        boolean modoForeground = intent.getBooleanExtra(STARTFOREGROUND_KEY, false);
        boolean modoSilencioso = intent.getBooleanExtra(STARTSILENT_KEY, false);
        // A non-foreground start does nothing more here; connecting then waits for a bound client
        // to call one of the connect methods.
        if (modoForeground) {
            // Runs on the same API check as iniciarServicioBase, because a service started with
            // startForegroundService must call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                iniciarForeground(modoSilencioso);
            }
            conectarAutoGuardianConocido();
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public void detenerEsteServicio() {
        Log.d(DEBUG_TAG, "Deteniendo servicio");
        stopSelf();
    }

    private void iniciarForeground(boolean modoSilencioso) {
        Log.d(DEBUG_TAG, "Convirtiendo el servicio en foregroundService");
        // Silent mode shows the searching notification under its own id; otherwise the connecting
        // notification is shown.
        startForeground(
                modoSilencioso ? NotificationHelper.ID_AUTOGUARDIAN_BUSCANDO : NotificationHelper.ID_AUTOGUARDIAN_CONECTANDO,
                modoSilencioso ?
                        NotificationHelper.getInstance(getApplicationContext()).autoGuardianBuscando() :
                        NotificationHelper.getInstance(getApplicationContext()).autoGuardianConectando());
    }

    /**
     * per conectar quan no tenim cap mac de un AG conegut
     */
    public void conectarAutoGuardianNuevo() {
        Log.d(DEBUG_TAG, "Es demana conectar dispositiu nou");
        // No candidate list is passed, so the helper is not limited to known devices.
        helperAutoGuardian.conecta(getConfiguracion());
    }

    /**
     * per conectar quan si que tenim cap mac de un AG conegut
     */
    public void conectarAutoGuardianConocido() {
        Log.d(DEBUG_TAG, "Es demana conectar dispositiu conegut");
        // The candidates come from every device stored in the database.
        helperAutoGuardian.conecta(getConfiguracion(), getCandidatosAConectar());
    }

    public void realizarCalibracion() {
        Log.d(DEBUG_TAG, "Es demana calibrar el dispositiu");
        helperAutoGuardian.calibrate();
    }

    public void realizarTest(String mac) {
        Log.d(DEBUG_TAG, "Es demana realitzar test del dispositiu");
        // Only the MAC is set on the message given to the helper.
        MgsAutoGuardian autoGuardian = new MgsAutoGuardian();
        autoGuardian.setMac(mac);
        helperAutoGuardian.realizaTest(autoGuardian);
    }

    @Override
    public void conectionState(String s, MgsAutoGuardian mgsAutoGuardian) {
        // Maps the helper's message strings to local codes; the literals must match the helper's
        // text exactly. Any other string leaves -1, so no local action is taken, but super still
        // runs.
        int state = -1;
        switch (s) {
            case "Dispositivo conectado": {
               state = 2;
               break;
            }
            case "El dispositivo esta a la espera de calibrarse": {
                state = 1;
                break;
            }
            case "No se ha encontrado un dispositivo AG": {
                state = 4;
                break;
            }
            case "Dispositivo desconectado": {
                state = 3;
                break;
            }
            case "Test del dispositivo realizado con exito": {
                state = 5;
                break;
            }
        }

        // The local handling runs even while the base class is filtering state changes after an
        // error, because that filter only affects listener notifications.
        switch (state) {
            case 1: {
                //per donar opcio de calibrar de nou desde activity
                autoGuardianServicio.setNumeroSerie(mgsAutoGuardian.getSerial());
                autoGuardianServicio.setMac(mgsAutoGuardian.getMac());
                break;
            }
            case 5: {
                if (iServicio != null) {
                    iServicio.onAutoGardianStateChange(IServicio.DISPOSITIVO_HA_PASADO_TEST);
                }
                // The device credentials are cleared before stopping, as the base class requires
                // when the service is meant to close.
                limpiarAutoGuardianServicio();
                detenerEsteServicio();
                break;
            }
            case 2: {
                autoGuardianServicio.setNumeroSerie(mgsAutoGuardian.getSerial());
                autoGuardianServicio.setMac(mgsAutoGuardian.getMac());
                autoGuardianServicio.setCalibrado1(mgsAutoGuardian.getCalibrat());
                autoGuardianServicio.setCalibrado2(mgsAutoGuardian.getCalibrat2());
                // ServicioAutoGuardian is started with the filled data, including any pending
                // event, before this service stops.
                iniciarServicioAutoGuardian();
                detenerEsteServicio();
                break;
            }
            case 4:
            case 3: {
                limpiarAutoGuardianServicio();
                detenerEsteServicio();
                break;
            }
        }
        // Runs after the local handling so the listener is notified. The base class has no case
        // for the test-success string, so the listener is not notified of it twice.
        super.conectionState(s, mgsAutoGuardian);
    }

    @Override
    public void errorNoEsperado(String s, String s1) {
        // Only the test failure is handled here; super then sets the error flag and maps the
        // remaining error strings.
        switch (s){
            case "Error en el test del dispositivo": {
                if (iServicio != null) {
                    iServicio.errorNoEsperado(IServicio.ERROR_TEST, s1);
                }
                limpiarAutoGuardianServicio();
                detenerEsteServicio();
                break;
            }
        }
        super.errorNoEsperado(s, s1);
    }

    /**
     * A crash the device had pending at reconnect is sent right after the hello, while this
     * service still listens: it is kept and handed on with the device data.
     */
    @Override
    public void nuevoEvento(byte[] evento) {
        // A later event replaces an earlier one, so only the latest pending event is handed on.
        autoGuardianServicio.setEventoPendiente(evento);
    }

    private void iniciarServicioAutoGuardian() {
        Log.v(DEBUG_TAG, "Aquest servei ja ha acabat la tasca.. iniciar el servei AG");
        ServicioAutoGuardian.iniciarServicio(getApplicationContext(), autoGuardianServicio);
    }

    private Configuracion getConfiguracion() {
        // When no constants are available, null is returned and passed to the helper as the
        // configuration.
        byte [] constantes = ControladorConstantes.obtenirArrayConstantsPcb(getApplicationContext());
        if (constantes != null) {
            Configuracion configuracion = new Configuracion(constantes);
            // Diagnosis is switched off in the configuration when the selected vehicle has it
            // inactive.
            if (!App.globales(getApplicationContext()).managerDeVehiculos().getVehiculoSeleccionado().isDiagnosticoActivo()) {
                configuracion.setConstanteDiagnosticoApagado();
            }
            return configuracion;
        } else {
            return null;
        }
    }

    private ArrayList<MgsAutoGuardian> getCandidatosAConectar() {
        // Each stored device becomes a helper message with its serial, MAC and both calibration
        // values; with no devices stored the list is empty.
        List<AutoGuardian> autoGuardianList = App.globales(getApplicationContext()).controladorDispositivos().getAllAG();
        ArrayList<MgsAutoGuardian> candidatos = new ArrayList<>();
        MgsAutoGuardian autoGuardianAux;
        for (AutoGuardian autoGuardian : autoGuardianList) {
            autoGuardianAux = new MgsAutoGuardian();
            autoGuardianAux.setSerial(autoGuardian.getNumeroSerie());
            autoGuardianAux.setMac(autoGuardian.getMac());
            autoGuardianAux.setCalibrat(autoGuardian.getCalibrado());
            autoGuardianAux.setCalibrat2(autoGuardian.getCalibrado2());
            candidatos.add(autoGuardianAux);
        }
        return candidatos;
    }

    private static boolean hayAGGuardados(Context context) {
        return App.globales(context).controladorDispositivos().isAGGuardados();
    }

}
