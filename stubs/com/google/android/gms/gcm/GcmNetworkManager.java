/*
 * Plain stand-in for a task-scheduling class of the vendor services library (absent here):
 * schedule() starts the task's service with the task intent (action
 * GcmTaskService.SERVICE_ACTION_EXECUTE_TASK, extras GcmTaskService.EXTRA_TAG and EXTRA_EXTRAS):
 * a PeriodicTask at once and again every period, a OneoffTask once its window opens, both through
 * AlarmManager.
 */
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class GcmNetworkManager {
    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context.getApplicationContext());
    }

    public void schedule(Task task) {
        Intent intent = task.intentEjecucion(context);
        PendingIntent pi = PendingIntent.getService(context, task.getTag().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmas = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (task instanceof PeriodicTask) {
            context.startService(intent);
            long periodo = TimeUnit.SECONDS.toMillis(((PeriodicTask) task).getPeriodSeconds());
            alarmas.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + periodo, periodo, pi);
        } else {
            alarmas.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
                    + TimeUnit.SECONDS.toMillis(((OneoffTask) task).getWindowStartSeconds()), pi);
        }
    }
}
