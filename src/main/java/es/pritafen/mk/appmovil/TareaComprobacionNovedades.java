/*
 * A GcmTaskService whose periodic run refreshes the base data through App.globales. tasca
 * describes the task to schedule: every two days, tagged with TAG_TAREA, and only when the network
 * state given below is met.
 */
package es.pritafen.mk.appmovil;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;

import java.util.concurrent.TimeUnit;

public class TareaComprobacionNovedades extends GcmTaskService {
    private static final int INTERVAL_BETEWEN_JOBS_DAYS = 2;
    public static final String TAG_TAREA = "es.pritafen.mk.appmovil.servicios.TareaComprobacionNovedades";

    @Override
    public int onRunTask(TaskParams taskParams) {
        // Maps the refresh result to GcmNetworkManager results: 0 (success) when it returns true,
        // otherwise 2 (failure).
        return App.globales(getApplicationContext()).datosBase().refrescarDatosEnBase() ? 0 : 2;
    }

    public static PeriodicTask tasca() {
        // Period example: 2 days converts to 172800 seconds; required network 1 is the unmetered
        // state.
        return new PeriodicTask.Builder().setService(TareaComprobacionNovedades.class).setPeriod(TimeUnit.SECONDS.convert(INTERVAL_BETEWEN_JOBS_DAYS, TimeUnit.DAYS)).setTag(TAG_TAREA).setRequiredNetwork(1).build();
    }
}
