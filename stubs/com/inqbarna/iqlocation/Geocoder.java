/*
 * Stand-in for the outside iqlocation library (no registry serves it): reverse geocoding through
 * the platform geocoder. Every address it gives has a non-null extras bundle.
 */
package com.inqbarna.iqlocation;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;

import com.inqbarna.iqlocation.util.GeocoderError;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Geocoder {
    private static final String TAG = "IQGeocoder";
    private static boolean debug;

    private final android.location.Geocoder geocoder;

    Geocoder(Context context) {
        geocoder = new android.location.Geocoder(context, Locale.getDefault());
    }

    public static void setDebug(boolean debug) {
        Geocoder.debug = debug;
    }

    /** Blocking: call it off the main thread. */
    List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (!android.location.Geocoder.isPresent()) {
            throw new GeocoderError("No geocoder on this device", null);
        }
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, maxResults);
        } catch (IOException | IllegalArgumentException e) {
            throw new GeocoderError("Geocoder failed at " + latitude + "," + longitude, e);
        }
        if (addresses == null) {
            throw new GeocoderError("Geocoder gave no answer at " + latitude + "," + longitude, null);
        }
        for (Address address : addresses) {
            if (address.getExtras() == null) {
                address.setExtras(new Bundle());
            }
        }
        if (debug) {
            Log.d(TAG, addresses.size() + " addresses at " + latitude + "," + longitude);
        }
        return addresses;
    }
}
