/*
 * A periodic task that, every 12 hours when a network connection exists, refreshes the constants
 * of each stored AutoGuardian through ControladorConstantes, passing its serial number and MAC.
 * tasca builds the task, and the caller must schedule it.
 */
package es.pritafen.mk.appmovil.ag.service.tareas;

import android.content.Context;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.ControladorConstantes;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TareasPeriodicasAG extends GcmTaskService {

    public static final String TAG_TAREA = "es.pritafen.mk.appmovil.ag.service.tareas.TareasPeriodicasAG";

    /**
     * Converted at setPeriod to 43200 seconds.
     */
    private static final int INTERVAL_BETEEWN_JOBS_HOURS = 12;

    @Override
    public int onRunTask(TaskParams taskParams) {
        actualitzaConstants();
        return 0;
    }

    private void actualitzaConstants(){
        Context context = getApplicationContext();
        List<AutoGuardian> dispositivos = App.globales(context).controladorDispositivos().getAllAG();

        // With no stored devices the loop does nothing. onRunTask returns 0 (success) whatever the
        // updates do.
        for (AutoGuardian autoGuardian:dispositivos)
            ControladorConstantes.actualitzaConstants(context,
                    autoGuardian.getNumeroSerie(), autoGuardian.getMac());
    }

    public static PeriodicTask tasca() {
        return new PeriodicTask.Builder()
                .setService(TareasPeriodicasAG.class)
                .setTag(TAG_TAREA)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setPeriod(TimeUnit.SECONDS.convert(INTERVAL_BETEEWN_JOBS_HOURS, TimeUnit.HOURS))
                .build();
    }
}
