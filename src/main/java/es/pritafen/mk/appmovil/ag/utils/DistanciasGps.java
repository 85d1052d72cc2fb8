/*
 * Decides whether the device has moved further than a configured distance from a previous
 * position. It blocks the calling thread for one fresh fix from the shared location helper and
 * compares the distance in meters with the threshold in AG preferences. When no previous position
 * or no fix is available it answers true.
 */
package es.pritafen.mk.appmovil.ag.utils;

import android.content.Context;
import android.location.Location;

import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DistanciasGps {


	private Context context;
	/**
	 * Carries the result out of the map callback. It is reset to true at the start of each call,
	 * so it stays true whenever the callback returns early.
	 */
	private boolean ret;

	public DistanciasGps(Context context) {
		this.context = context;
	}

	public boolean isDistanciaSuperada(final Location anteriorLocation) {
		ret = true;
		if (anteriorLocation != null) {

			LocationHelper locationHelper = App.globales(context).locationHelper();
			locationHelper.getLocation()
					.first(new Func1<Location, Boolean>() {
						@Override
						public Boolean call(Location location) {
							return location != null;
						}
					}).timeout(10, TimeUnit.SECONDS)
					.onErrorResumeNext(new Func1<Throwable, Observable<? extends Location>>() {
						@Override
						public Observable<? extends Location> call(Throwable throwable) {
							// A timeout after 10 s, missing permission or a stream that ends
							// without a non-null fix all become a null location. Any other error
							// reaches single() and is thrown to the caller.
							if(throwable instanceof TimeoutException || throwable instanceof LocationHelper.NoPermissionError || throwable instanceof NoSuchElementException) {
								return Observable.just(null);
							} else {
								return Observable.error(throwable);
							}
						}
					})
					.defaultIfEmpty(null)
					.map(new Func1<Location, Boolean>() {
						@Override
						public Boolean call(Location location) {
							if (location == null) {
								return true;
							}
							float distancia = location.distanceTo(anteriorLocation);
							// distanceTo gives meters, so with a threshold of 100 a move of 150 m
							// gives true and exactly 100 m gives false.
							ret = distancia > AgPrefsManagerSingleton.getInstance(context).getDistanciaEventoRelevante();
							return null;
						}
					})
					.subscribeOn(Schedulers.io())
					.toBlocking()
					.single();

		}
		return ret;
	}
}
