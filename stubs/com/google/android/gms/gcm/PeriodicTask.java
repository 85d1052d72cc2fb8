/*
 * Plain stand-in for a task-scheduling class of the vendor services library (absent here): a task
 * run every period (seconds). The stand-in scheduler runs it at once and then repeats it.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class PeriodicTask extends Task {
    private final long periodSeconds;

    private PeriodicTask(Builder b) {
        super(b.serviceName, b.tag, b.extras, b.requiredNetwork, b.persisted);
        this.periodSeconds = b.periodSeconds;
    }

    long getPeriodSeconds() {
        return periodSeconds;
    }

    /**
     * Unlike the library's builder, this one has no setExtras or setPersisted, so a periodic task
     * always has null extras and is never persisted.
     */
    public static class Builder {
        private String serviceName;
        private String tag;
        private Bundle extras;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean persisted;
        private long periodSeconds = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setPeriod(long periodSeconds) {
            this.periodSeconds = periodSeconds;
            return this;
        }

        public PeriodicTask build() {
            if (serviceName == null || tag == null || periodSeconds <= 0) {
                throw new IllegalArgumentException("A periodic task needs a service, a tag and a period");
            }
            return new PeriodicTask(this);
        }
    }
}
