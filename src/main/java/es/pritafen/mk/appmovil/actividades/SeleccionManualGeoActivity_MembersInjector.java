/*
 * injectMembers rejects a null activity with a NullPointerException before touching the field,
 * while the static injectLocationHelper assigns directly with no check. Each call asks the
 * provider anew, so the provider's binding decides whether the activity gets a shared or a fresh
 * LocationHelper.
 */
package es.pritafen.mk.appmovil.actividades;

import com.inqbarna.iqlocation.LocationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the activity's locationHelper field from the provider given at construction.
 */
public final class SeleccionManualGeoActivity_MembersInjector implements MembersInjector<SeleccionManualGeoActivity> {
  private final Provider<LocationHelper> locationHelperProvider;

  public SeleccionManualGeoActivity_MembersInjector(Provider<LocationHelper> locationHelperProvider) {
    this.locationHelperProvider = locationHelperProvider;
  }

  public static MembersInjector<SeleccionManualGeoActivity> create(
      Provider<LocationHelper> locationHelperProvider) {
    return new SeleccionManualGeoActivity_MembersInjector(locationHelperProvider);
  }

  @Override
  public void injectMembers(SeleccionManualGeoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.locationHelper = locationHelperProvider.get();
  }

  public static void injectLocationHelper(SeleccionManualGeoActivity instance,
      Provider<LocationHelper> locationHelperProvider) {
    instance.locationHelper = locationHelperProvider.get();
  }
}
