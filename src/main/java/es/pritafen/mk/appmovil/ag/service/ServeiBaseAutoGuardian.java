/*
 * Abstract base for the AutoGuardian services. It owns the service's AutoGuardianServicio data and
 * the HelperAutoGuardian, obtained with this service as its listener, and translates helper
 * messages into IServicio callbacks. onCreate creates both fields, so it must run before any
 * helper call or data access. errorNoEsperado sets a flag that swallows the next conectionState
 * once, so the listener does not get a state change right after an error. For two error types,
 * when no listener is bound, a system notification is shown instead. The static starters choose
 * between startForegroundService and startService.
 */
package es.pritafen.mk.appmovil.ag.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper;
import es.pritafen.mk.autoguardian.base.HelperAutoGuardian;
import es.pritafen.mk.autoguardian.base.IHelperAutoGuardian;
import es.pritafen.mk.autoguardian.entity.DatosBateria;
import es.pritafen.mk.autoguardian.entity.DatosFabricacionAG;
import es.pritafen.mk.autoguardian.entity.MgsAutoGuardian;

public abstract class ServeiBaseAutoGuardian extends Service implements IHelperAutoGuardian {

    static final String DEBUG_TAG = "ServeiAutoGuardian";

    AutoGuardianServicio autoGuardianServicio;
    HelperAutoGuardian helperAutoGuardian;
    IServicio iServicio;
    /**
     * Set by each error and cleared by the next state change, which it suppresses.
     */
    private boolean isErrorNotificado = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes Android call onRebind when clients bind again later.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        autoGuardianServicio = new AutoGuardianServicio();
        // The helper is obtained with this service as the target of its callbacks.
        helperAutoGuardian = HelperAutoGuardian.getInstance(getApplicationContext(), this);
    }

    public void setiServicio(IServicio iServicio) {
        this.iServicio = iServicio;
    }

    @Override
    public void conectionState(String s, MgsAutoGuardian mgsAutoGuardian) {
        Log.d(DEBUG_TAG, "Nuevo estado de conexion: " + s);
        int state = -1;
        // Exactly one change is swallowed. For example, an error followed by "Dispositivo
        // desconectado" reports only the error, and the next state after that goes through.
        if (isErrorNotificado) { //filtro inicial para evitar cambios de estado al detectar un error
            Log.d(DEBUG_TAG, "Se ha detectado un error previo al cambio de estado.. se ignora el cambio");
            isErrorNotificado = false;
        } else {
            // Strings that match no case leave -1, so no callback is made.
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
                case "Se ha encontrado un dispositivo": {
                    state = 0;
                    break;
                }
            }

            switch (state) {
                case 0: {
                    if (iServicio != null) {
                        iServicio.onAutoGardianStateChange(IServicio.DISPOSITIVO_ENCONTRADO);
                    }
                    break;
                }
                case 1: {
                    if (iServicio != null) {
                        iServicio.onAutoGardianStateChange(IServicio.DISPOSITIVO_PENDIENTE_CALIBRAR);
                    }
                    break;
                }
                case 2: {
                    if (iServicio != null) {
                        iServicio.onAutoGardianStateChange(IServicio.DISPOSITIVO_CONECTADO_I_CONFIGURADO);
                    }
                    break;
                }
                case 3: {
                    if (iServicio != null) {
                        iServicio.onAutoGardianStateChange(IServicio.DISPOSITIVO_DESCONECTADO);
                    }
                    break;
                }
                case 4: {
                    if (iServicio != null) {
                        iServicio.onAutoGardianStateChange(IServicio.DISPOSITIVO_NO_ENCONTRADO);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void errorNoEsperado(String s, String s1) {
        Log.d(DEBUG_TAG, "Error no esperado: " + s);
        // Set even when s matches no case below, so any error suppresses the next state change.
        isErrorNotificado = true;
        int state = -1;
        switch (s) {
            case "Error de calibrado": {
                state = 0;
                break;
            }
            case "Evento precipitado": {
                state = 1;
                break;
            }
            case "Dispositivo devuelve estado E": {
                state = 2;
                break;
            }
        }
        switch (state) {
            case 0: {
                if (iServicio != null) {
                    iServicio.errorNoEsperado(IServicio.ERROR_CALIBRADO, s1);
                }
                break;
            }
            case 1: {
                if (iServicio != null) {
                    iServicio.errorNoEsperado(IServicio.ERROR_COLOCADO_OTRO_VEHICULO, s1);
                } else {
                    NotificationHelper.getInstance(getApplicationContext())
                            .notificarAutoGuardianConectadoPosicionDiferente(s1);
                }
                break;
            }
            case 2: {
                if (iServicio != null) {
                    iServicio.errorNoEsperado(IServicio.ERROR_ESTADO_E, s1);
                } else {
                    NotificationHelper.getInstance(getApplicationContext())
                            .notificarAutoGuardianEnEstadoError(false);
                }
                break;
            }
        }
    }

    public AutoGuardianServicio getAutoGuardian() {
        return autoGuardianServicio;
    }

    public String getSerialAutoGuardianConectado() {
        // Guarded because the field is null until onCreate runs.
        return autoGuardianServicio != null ? autoGuardianServicio.getNumeroSerie() : null;
    }

    public String getMacAutoGuardianConectado() {
        return autoGuardianServicio != null ? autoGuardianServicio.getMac() : null;
    }

    /**
     * Without an explicit flag, the API level alone decides: a foreground start on Android O and
     * later.
     */
    static void iniciarServicioBase(Context context, Intent intent) {
        iniciarServicioBase(context, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    static void iniciarServicioBase(Context context, Intent intent, boolean isForgroundService) {
        // startForegroundService exists only from Android O, so both conditions are required.
        if (isForgroundService && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startServiceAndroidPost8(context, intent);
        } else {
            startServiceAndroidPre8(context, intent);
        }
    }

    AutoGuardian getAutoGuardianFromDDBB() {
        // Looked up by the current MAC; after limpiarAutoGuardianServicio the MAC is null.
        return App.globales(getApplicationContext()).controladorDispositivos().getAG(autoGuardianServicio.getMac());
    }

    /**
     * per borrar de memoria les credencials del AGs connectat
     * es important fer-ho quan es pretenedeix que el servei es tanqui..
     */
    void limpiarAutoGuardianServicio() {
        // Resets identity and calibration but leaves the pending event in place.
        autoGuardianServicio.limpiarDatos();
    }

    /**
     * Each subclass stops itself; ConectividadAutoGuardian does so with stopSelf.
     */
    public abstract void detenerEsteServicio();

    private static void startServiceAndroidPost8(Context context, Intent intent) {
        Log.d(DEBUG_TAG, "Starting service with android post Oreo method");
        context.startForegroundService(intent);
    }

    private static void startServiceAndroidPre8(Context context, Intent intent) {
        Log.d(DEBUG_TAG, "Starting service with android pre Oreo method");
        context.startService(intent);
    }

    /**
     * Debug, information, battery, manufacturing, event and bootloader callbacks are discarded
     * here unless a subclass overrides them.
     */
    @Override
    public void debug(String s) {

    }

    @Override
    public void informacion(String s) {

    }

    @Override
    public void datosBateria(DatosBateria datosBateria) {

    }

    @Override
    public void datosFabricacion(DatosFabricacionAG datosFabricacionAG) {

    }

    /**
     * ConectividadAutoGuardian overrides this to keep the event for ServicioAutoGuardian.
     */
    @Override
    public void nuevoEvento(byte[] bytes) {

    }

    @Override
    public void progressoBootloader(int i, int i1) {

    }

}
