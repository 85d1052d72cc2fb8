/*
 * Base for runnables that register or remove activity-recognition updates. It keeps the
 * application context, a GoogleApiClient built with the ActivityRecognition API (not connected
 * here), the factory for the detection PendingIntent and the preferences. storeValue writes the
 * flag that instalaTracker and quitaTracker check.
 */
package es.pritafen.mk.appmovil.viajes;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

/*
    Clase base abstracta para las tareas que trabajan con el reconocimiento de actividad
 */
abstract class TareaBase implements Runnable {
    protected Context appContext;
    protected GoogleApiClient apiClient;
    protected ServicioTrackingViaje.PendingIntentFactoria factoria;
    protected SharedPreferences preferencias;

    public TareaBase(final Context context, ServicioTrackingViaje.PendingIntentFactoria factory, SharedPreferences preferences) {
        // The application context is kept, so a task running in parallel holds no reference to a
        // shorter-lived caller context.
        this.appContext = context.getApplicationContext();
        this.apiClient = new GoogleApiClient.Builder(appContext)
                .addApi(ActivityRecognition.API)
                .build();
        this.factoria = factory;
        this.preferencias = preferences;
    }

    protected void storeValue(final boolean active) {
        // apply writes the flag asynchronously. The in-memory preferences show the new value at
        // once, but the disk write may still be pending.
        preferencias
            .edit()
            .putBoolean(ServicioTrackingViaje.Prefs.TrackingViajeActivo, active)
            .apply();
    }

    @Override
    public abstract void run();
}
