/*
 * Plain stand-in for a task-scheduling class of the vendor services library (absent here): a
 * Service that, started with a task intent (see GcmNetworkManager.schedule), runs onRunTask on a
 * worker thread, one task after another, and stops itself after the last one.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    /** Intent extras of a task intent: the task's tag (String) and its extras (Bundle). */
    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_EXTRAS = "extras";

    private final ExecutorService ejecutor = Executors.newSingleThreadExecutor();

    /** 0 success, 1 reschedule, 2 failure; the stand-in does not retry. */
    public abstract int onRunTask(TaskParams taskParams);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
        final TaskParams params = new TaskParams(intent.getStringExtra(EXTRA_TAG), extras != null ? extras : new Bundle());
        ejecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onRunTask(params);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        ejecutor.shutdown();
        super.onDestroy();
    }
}
