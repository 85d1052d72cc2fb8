/*
 * Plain stand-in for a task-scheduling class of the vendor services library (absent here): a unit
 * of work for a GcmTaskService, named by its tag, with optional extras.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class Task {
    /** Run only with a network connection (1: unmetered only; 2: any). Kept, not enforced. */
    public static final int NETWORK_STATE_CONNECTED = 0;

    private final String serviceName;
    private final String tag;
    private final Bundle extras;
    private final int requiredNetwork;
    private final boolean persisted;

    Task(String serviceName, String tag, Bundle extras, int requiredNetwork, boolean persisted) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.extras = extras;
        this.requiredNetwork = requiredNetwork;
        this.persisted = persisted;
    }

    /** The intent that starts the task's service to run this task. */
    Intent intentEjecucion(Context context) {
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
        intent.setClassName(context, serviceName);
        intent.putExtra(GcmTaskService.EXTRA_TAG, tag);
        if (extras != null) {
            intent.putExtra(GcmTaskService.EXTRA_EXTRAS, extras);
        }
        return intent;
    }

    String getTag() {
        return tag;
    }
}
