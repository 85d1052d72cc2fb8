/*
 * A GcmNetworkManager periodic task that runs the same check as the Android 25 polling service. If
 * Bluetooth is on and neither ConectividadAutoGuardian nor ServicioAutoGuardian is running, it
 * starts ConectividadAutoGuardian with both flags true. tasca only builds the PeriodicTask, and
 * the caller must schedule it.
 */
package es.pritafen.mk.appmovil.ag.service.tareas;

import android.os.Build;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.ag.service.ConectividadAutoGuardian;
import es.pritafen.mk.appmovil.ag.service.ServicioAutoGuardian;
import es.pritafen.mk.appmovil.ag.utils.Funciones;
import es.pritafen.mk.appmovil.utils.SystemUtils;

import java.util.concurrent.TimeUnit;

public class TareaConexionAutomatica extends GcmTaskService {

    public static final String DEBUG_TAG = "TareaConexionAutomatica";
    /**
     * The fully qualified class name serves as the tag that identifies this periodic task to
     * GcmNetworkManager.
     */
    public static final String TAG_TAREA = "es.pritafen.mk.appmovil.ag.service.tareas.TareaConexionAutomatica";

    private static final int KITKAT_INTERVAL_BETEWEN_JOBS_MINUTES = 5;
    private static final int OREO_INTERVAL_BETEEWN_JOBS_MINUTES = 15;

    @Override
    public int onRunTask(TaskParams taskParams) {

        Log.d(DEBUG_TAG, "Se ejecuta la Tarea ConexionAutomatica");

        if(!SystemUtils.isBluetoothEnabled(this)){

            Log.d(DEBUG_TAG, "Tarea ConexionAutomatica sin efecto.. bluetooth desactivado");

        }else{
            if(!Funciones.isServiceRunning(ConectividadAutoGuardian.class, this)
                    && !Funciones.isServiceRunning(ServicioAutoGuardian.class, this)){

                ConectividadAutoGuardian.iniciarServicio(getApplicationContext(), true, true);

            }else{
                Log.d(DEBUG_TAG, "Tarea ConexionAutomatica sin efecto.. algun servicio en ejecucion");
            }
        }

        // 0 is GcmNetworkManager.RESULT_SUCCESS, so every run reports success, including runs that
        // had no effect.
        return 0;
    }

    public static PeriodicTask tasca() {

        // Below Android O the period is 5 minutes; from O onward it is 15 minutes.
        int intervalMinutes =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                        KITKAT_INTERVAL_BETEWEN_JOBS_MINUTES :
                        OREO_INTERVAL_BETEEWN_JOBS_MINUTES;

        return new PeriodicTask.Builder()
                .setService(TareaConexionAutomatica.class)
                .setTag(TAG_TAREA)
                .setPeriod(TimeUnit.SECONDS.convert(intervalMinutes, TimeUnit.MINUTES))
                .build();
    }
}
