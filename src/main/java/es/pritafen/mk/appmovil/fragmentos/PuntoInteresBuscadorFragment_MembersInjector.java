/*
 * Sets the fragment's two injected fields from their providers. injectMembers rejects a null
 * instance and then sets locationHelper followed by favoritosManager, taking each value from its
 * provider's get(). The static helpers each set one field from a given provider.
 */
package es.pritafen.mk.appmovil.fragmentos;

import com.inqbarna.iqlocation.LocationHelper;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.FavoritosManager;

import javax.inject.Provider;

public final class PuntoInteresBuscadorFragment_MembersInjector implements MembersInjector<PuntoInteresBuscadorFragment> {
  private final Provider<LocationHelper> locationHelperProvider;

  private final Provider<FavoritosManager> favoritosManagerProvider;

  public PuntoInteresBuscadorFragment_MembersInjector(
      Provider<LocationHelper> locationHelperProvider,
      Provider<FavoritosManager> favoritosManagerProvider) {
    this.locationHelperProvider = locationHelperProvider;
    this.favoritosManagerProvider = favoritosManagerProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<PuntoInteresBuscadorFragment> create(
      Provider<LocationHelper> locationHelperProvider,
      Provider<FavoritosManager> favoritosManagerProvider) {
    return new PuntoInteresBuscadorFragment_MembersInjector(
        locationHelperProvider, favoritosManagerProvider);
  }

  @Override
  public void injectMembers(PuntoInteresBuscadorFragment instance) {
    // Fails with a descriptive NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.locationHelper = locationHelperProvider.get();
    instance.favoritosManager = favoritosManagerProvider.get();
  }

  /**
   * Sets only locationHelper; favoritosManager is left unchanged.
   */
  public static void injectLocationHelper(
      PuntoInteresBuscadorFragment instance, Provider<LocationHelper> locationHelperProvider) {
    instance.locationHelper = locationHelperProvider.get();
  }

  public static void injectFavoritosManager(
      PuntoInteresBuscadorFragment instance, Provider<FavoritosManager> favoritosManagerProvider) {
    instance.favoritosManager = favoritosManagerProvider.get();
  }
}
