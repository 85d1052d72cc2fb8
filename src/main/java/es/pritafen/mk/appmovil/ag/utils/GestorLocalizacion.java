package es.pritafen.mk.appmovil.ag.utils;

import android.content.Context;
import android.location.Location;

import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reports a single position to the ILocation callback, using (0.0, 0.0) when no location is
 * available.
 */
public class GestorLocalizacion {

	private static final int TIMEOUT_LOCALIZACION_SEGUNDOS = 10;
	private Context context;
	private ILocation iLocation;

	public GestorLocalizacion(Context context, ILocation iLocation) {
		this.context = context;
		this.iLocation = iLocation;
	}

	public void obtenerLocalizacionDefecto( ) {
		returnLocation(null);
	}

	/**
	 * Asynchronous: the callback runs later on an io-scheduler thread, with the default position
	 * when no fix is obtained.
	 */
	public void obtenerLocalizacion() {
		LocationHelper locationHelper = App.globales(context).locationHelper();

		// Estados 1 y 2 del helper: se devuelve la localización por defecto
		if (locationHelper.isLocationEnabled() == 2 || locationHelper.isLocationEnabled() == 1) {
			returnLocation(null);
			return;
		}

		locationHelper.getLocation()
				.first(new Func1<Location, Boolean>() {
					@Override
					public Boolean call(Location location) {
						return location != null;
					}
				}).timeout(TIMEOUT_LOCALIZACION_SEGUNDOS, TimeUnit.SECONDS)
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends Location>>() {
					@Override
					public Observable<? extends Location> call(Throwable throwable) {
						if(throwable instanceof TimeoutException || throwable instanceof LocationHelper.NoPermissionError || throwable instanceof NoSuchElementException) {
							return Observable.just(null);
						} else {
							return Observable.error(throwable);
						}
					}
				})
				.defaultIfEmpty(null)
				.observeOn(Schedulers.io())
				.subscribe(new Action1<Location>() {
					@Override
					public void call(Location location) {
						// A null from timeout, missing permission or an empty stream is reported
						// as the default position, as obtenerLocalizacionDefecto and the early
						// return above also do.
						returnLocation(location);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Any other error also gives the default position.
						returnLocation(null);
					}
				});
	}

	private void returnLocation(Location location){
		Geolocalizacion geolocalizacion;
		// A null location is sent as (0.0, 0.0), so the receiver cannot tell it apart from a real
		// fix at those coordinates.
		if(location == null){
			geolocalizacion = new Geolocalizacion(0.0, 0.0);
		} else {
			geolocalizacion = new Geolocalizacion(location.getLatitude(), location.getLongitude());
		}
		iLocation.onLocationObtained(geolocalizacion);
	}


	public interface ILocation {
		void onLocationObtained(Geolocalizacion posicion);
	}
}
