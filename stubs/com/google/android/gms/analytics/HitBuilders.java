/*
 * Plain no-op stand-in for an analytics class of the vendor services library (absent here):
 * builds a hit as a map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> campos = new HashMap<>();

        public EventBuilder setCategory(String category) {
            campos.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            campos.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            campos.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(campos);
        }
    }
}
