/*
 * Records or clears a vehicle's parking position when an event arrives for a device identified by
 * its MAC, but only if the vehicle linked to that device is set to automatic parking. Both public
 * entry points check the MAC for null, then look up the device through the app's global device
 * controller and its vehicle through the vehicle manager. Saving asks the location helper for a
 * location, waits up to 20 seconds, and on the main thread passes either the coordinates or null
 * to a new GestionParking. Removing passes null straight away.
 */
package es.pritafen.mk.appmovil.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class GestionParkingAutomatico extends ContextWrapper {
    private static final String DEBUG_TAG = "ParkingAutomatico";

    public GestionParkingAutomatico(Context base) {
        super(base);
    }

    public void guardarUbicacionAparcamiento(String macDisp){
        if (macDisp == null)
            Log.d(DEBUG_TAG, "No se puede guardar la ubicacion de aparcamiento del dispositivo null");
        else if (isDeteccionParkingAutomaticoHabilitado(macDisp)){
            obtenerLocalizacionIGuardar();
        }
    }

    public void eliminarUbicacionAparcamiento(String macDisp){
        if (macDisp == null)
            Log.d(DEBUG_TAG, "No se puede eliminar la ubicacion de aparcamiento del dispositivo null");
        else if (isDeteccionParkingAutomaticoHabilitado(macDisp)){
            setParking(null);
        }
    }

    /**
     * Returns false when no stored device matches the MAC. Otherwise it re-reads the vehicle from
     * the vehicle manager, using the id of the vehicle attached to the device, and compares that
     * vehicle's parking mode with Automatico.
     */
    private boolean isDeteccionParkingAutomaticoHabilitado(String macDisp) {
        App.ComponenteGlobal globales = App.globales(this);
        AutoGuardian ag = globales.controladorDispositivos().getAG(macDisp);
        if(ag==null){
            Log.d(DEBUG_TAG, "No hay Auto Guardian almacenado con mac: " + macDisp);
            return false;
        }

        Vehiculo vehiculo = globales.managerDeVehiculos().getVehiculo(ag.getVehiculo().getId());

        return vehiculo.getAparcamiento().equals(Vehiculo.TipoViaje.Automatico);
    }

    private void obtenerLocalizacionIGuardar(){
        App.globales(this).locationHelper().getLocation()
            .first(new Func1<Location, Boolean>() {
                @Override
                public Boolean call(Location loc) {
                    return loc != null;
                }
            })
            .timeout(20, TimeUnit.SECONDS)
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends Location>>() {
                @Override
                public Observable<? extends Location> call(Throwable ex) {
                    // A timeout, a missing location permission or no location at all becomes a
                    // null value, so parking is still set, to null. Any other error reaches the
                    // subscriber's error handler, which also sets null.
                    if (ex instanceof TimeoutException || ex instanceof LocationHelper.NoPermissionError
                            || ex instanceof NoSuchElementException) return Observable.just(null);
                    else return Observable.error(ex);
                }
            })
            .defaultIfEmpty(null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Location>() {
                @Override
                public void call(Location loc) {
                    if (loc == null) {
                        setParking(null);
                    } else {
                        setParking(new LatLng(loc.getLatitude(), loc.getLongitude()));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable ex) {
                    setParking(null);
                }
            });
    }

    /**
     * A fresh GestionParking is created on each call, with this wrapper as its context. It
     * receives null when no location was obtained and when the position is removed.
     */
    private void setParking(LatLng latLng) {
        (new GestionParking(this, null)).setIniciado(latLng);
    }
}
