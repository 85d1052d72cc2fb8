/*
 * Plain stand-in for a task-scheduling class of the vendor services library (absent here): what a
 * GcmTaskService gets for the task it runs.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {
    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    /** Never null: an empty bundle when the task had no extras. */
    public Bundle getExtras() {
        return extras;
    }
}
