/*
 * Plain no-op stand-in for an analytics class of the vendor services library (absent here):
 * a tracker whose hits go nowhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
    }
}
