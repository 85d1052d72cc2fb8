/*
 * Fills the two injected fields of PuntoInteresFavoritosFragment, a FavoritosManager and a
 * LocationHelper, from the pair of Providers given at construction. Callers either build an
 * injector with create and call injectMembers once per fragment, or use the static single-field
 * setters. On either path, get is called on the matching provider at the moment of injection.
 */
package es.pritafen.mk.appmovil.fragmentos;

import com.inqbarna.iqlocation.LocationHelper;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.FavoritosManager;

import javax.inject.Provider;

public final class PuntoInteresFavoritosFragment_MembersInjector implements MembersInjector<PuntoInteresFavoritosFragment> {
  private final Provider<FavoritosManager> favoritosManagerProvider;

  private final Provider<LocationHelper> localizacionProvider;

  public PuntoInteresFavoritosFragment_MembersInjector(
      Provider<FavoritosManager> favoritosManagerProvider,
      Provider<LocationHelper> localizacionProvider) {
    this.favoritosManagerProvider = favoritosManagerProvider;
    this.localizacionProvider = localizacionProvider;
  }

  public static MembersInjector<PuntoInteresFavoritosFragment> create(
      Provider<FavoritosManager> favoritosManagerProvider,
      Provider<LocationHelper> localizacionProvider) {
    return new PuntoInteresFavoritosFragment_MembersInjector(favoritosManagerProvider, localizacionProvider);
  }

  @Override
  public void injectMembers(PuntoInteresFavoritosFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks both providers again, so injecting the same fragment twice calls get twice;
    // favoritosManager is set first, then localizacion.
    instance.favoritosManager = favoritosManagerProvider.get();
    instance.localizacion = localizacionProvider.get();
  }

  /**
   * Sets only one field and has no null check, so a null instance fails with NullPointerException
   * at the assignment.
   */
  public static void injectFavoritosManager(PuntoInteresFavoritosFragment instance,
      Provider<FavoritosManager> favoritosManagerProvider) {
    instance.favoritosManager = favoritosManagerProvider.get();
  }

  public static void injectLocalizacion(PuntoInteresFavoritosFragment instance,
      Provider<LocationHelper> localizacionProvider) {
    instance.localizacion = localizacionProvider.get();
  }
}
