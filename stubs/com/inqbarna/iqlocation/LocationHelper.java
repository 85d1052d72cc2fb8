/*
 * Stand-in for the outside iqlocation library (no registry serves it): device location as RxJava
 * observables, over the platform LocationManager and Geocoder.
 * getLocation(): errors with NoPermissionError without a location permission, completes at once
 * when location is off; otherwise emits the last known fix (if any), then the updates of one shared
 * request on the enabled providers (delivered on the main looper), removed when the last
 * subscriber leaves.
 */
package com.inqbarna.iqlocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.LocationSource;
import com.inqbarna.iqlocation.util.ErrorHandler;
import com.inqbarna.iqlocation.util.GeocoderError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class LocationHelper {
    private static final String TAG = "LocationHelper";
    private static boolean debug;

    /** Values of isLocationEnabled(). */
    private static final int ACTIVADA = 0;
    private static final int SIN_PERMISO = 1;
    private static final int DESACTIVADA = 2;

    public static class NoPermissionError extends RuntimeException {
        public NoPermissionError() {
            super("No location permission");
        }
    }

    public static class Builder {
        private final Context context;
        private int priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        private long interval = 60000L;
        private long fastestInterval = -1L;
        private float smallestDisplacement;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** LocationRequest.PRIORITY_*: high accuracy uses GPS besides the network provider. */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setInterval(long millis) {
            this.interval = millis;
            return this;
        }

        public Builder setFastestInterval(long millis) {
            this.fastestInterval = millis;
            return this;
        }

        /** Metres. */
        public Builder setSmallestDisplacement(float meters) {
            this.smallestDisplacement = meters;
            return this;
        }

        public LocationHelper build() {
            long minTime = fastestInterval >= 0 ? Math.min(interval, fastestInterval) : interval;
            return new LocationHelper(context, priority, minTime, smallestDisplacement);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static void setDebug(boolean debug) {
        LocationHelper.debug = debug;
    }

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final int priority;
    private final long minTime;
    private final float minDistance;
    private final Observable<Location> actualizaciones;
    private volatile ErrorHandler errorWatch;

    private LocationHelper(Context context, int priority, long minTime, float minDistance) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(context);
        this.priority = priority;
        this.minTime = minTime;
        this.minDistance = minDistance;
        this.actualizaciones = Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (debug) {
                            Log.d(TAG, "Fix: " + location);
                        }
                        subscriber.onNext(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                for (String provider : proveedores()) {
                    locationManager.requestLocationUpdates(provider, LocationHelper.this.minTime,
                            LocationHelper.this.minDistance, listener, Looper.getMainLooper());
                }
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        locationManager.removeUpdates(listener);
                    }
                }));
            }
        }).share();
    }

    public void setGlobalErrorWatch(ErrorHandler errorHandler) {
        this.errorWatch = errorHandler;
    }

    private boolean tienePermiso(String permiso) {
        return ContextCompat.checkSelfPermission(context, permiso) == PackageManager.PERMISSION_GRANTED;
    }

    /** 0: usable, 1: no location permission, 2: location turned off. */
    public int isLocationEnabled() {
        if (!tienePermiso(Manifest.permission.ACCESS_COARSE_LOCATION)
                && !tienePermiso(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return SIN_PERMISO;
        }
        return proveedores().isEmpty() ? DESACTIVADA : ACTIVADA;
    }

    /** Enabled providers this helper may use: network, and GPS with fine permission when the
     * priority asks for high accuracy or there is no network provider. */
    private List<String> proveedores() {
        List<String> proveedores = new ArrayList<>();
        boolean red = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (tienePermiso(Manifest.permission.ACCESS_FINE_LOCATION)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && (priority == LocationRequest.PRIORITY_HIGH_ACCURACY || !red)) {
            proveedores.add(LocationManager.GPS_PROVIDER);
        }
        if (red) {
            proveedores.add(LocationManager.NETWORK_PROVIDER);
        }
        return proveedores;
    }

    private Location ultimaConocida() {
        Location mejor = null;
        for (String provider : proveedores()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (mejor == null
                    || location.getElapsedRealtimeNanos() > mejor.getElapsedRealtimeNanos())) {
                mejor = location;
            }
        }
        return mejor;
    }

    public Observable<Location> getLocation() {
        return Observable.defer(new Func0<Observable<Location>>() {
            @Override
            public Observable<Location> call() {
                switch (isLocationEnabled()) {
                    case SIN_PERMISO:
                        return Observable.error(new NoPermissionError());
                    case DESACTIVADA:
                        return Observable.empty();
                    default:
                        Location ultima = ultimaConocida();
                        return ultima == null ? actualizaciones : actualizaciones.startWith(ultima);
                }
            }
        });
    }

    /** Runs on the io scheduler. A failed lookup goes to the global error watch: if that takes it,
     * the result is an empty list, otherwise the error. */
    public Observable<List<Address>> getAddressesAtLocation(final Location location, final int maxResults) {
        return Observable.fromCallable(new Callable<List<Address>>() {
            @Override
            public List<Address> call() {
                return geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), maxResults);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<List<Address>>>() {
            @Override
            public Observable<List<Address>> call(Throwable throwable) {
                GeocoderError error = throwable instanceof GeocoderError
                        ? (GeocoderError) throwable : new GeocoderError("Geocoder failed", throwable);
                ErrorHandler watch = errorWatch;
                if (watch != null && watch.chanceToInterceptGeocoderError(error)) {
                    return Observable.just(Collections.<Address>emptyList());
                }
                return Observable.error(error);
            }
        }).subscribeOn(Schedulers.io());
    }

    /** For a map's location layer: while active, every fix goes to the map on the main thread. */
    public LocationSource newLocationSource() {
        return new LocationSource() {
            private Subscription subscription;

            @Override
            public void activate(final OnLocationChangedListener listener) {
                deactivate();
                subscription = getLocation()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Location>() {
                            @Override
                            public void call(Location location) {
                                listener.onLocationChanged(location);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.w(TAG, "Location source stopped", throwable);
                            }
                        });
            }

            @Override
            public void deactivate() {
                if (subscription != null) {
                    subscription.unsubscribe();
                    subscription = null;
                }
            }
        };
    }
}
