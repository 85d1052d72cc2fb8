/*
 * Plain stand-in for a task-scheduling class of the vendor services library (absent here): a task
 * run once. The stand-in scheduler runs it when its execution window opens.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {
    private final long windowStartSeconds;
    private final long windowEndSeconds;

    private OneoffTask(Builder b) {
        super(b.serviceName, b.tag, b.extras, b.requiredNetwork, b.persisted);
        this.windowStartSeconds = b.windowStartSeconds;
        this.windowEndSeconds = b.windowEndSeconds;
    }

    long getWindowStartSeconds() {
        return windowStartSeconds;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private Bundle extras;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean persisted;
        private long windowStartSeconds;
        private long windowEndSeconds;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStartSeconds = windowStartSeconds;
            this.windowEndSeconds = windowEndSeconds;
            return this;
        }

        /**
         * This stub checks only the service and the tag. The library's builder also rejects a task
         * whose execution window was never set. Here, a missing window leaves its start at 0, so
         * the task runs at once.
         */
        public OneoffTask build() {
            if (serviceName == null || tag == null) {
                throw new IllegalArgumentException("A task needs a service and a tag");
            }
            return new OneoffTask(this);
        }
    }
}
