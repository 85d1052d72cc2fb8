/*
 * Fills PuntoInteresMapaFragment's one injected field, favoritosManager, by calling get on the
 * Provider given at construction. Use create plus injectMembers for a whole fragment, or the
 * static injectFavoritosManager to set the field directly.
 */
package es.pritafen.mk.appmovil.fragmentos;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.FavoritosManager;

import javax.inject.Provider;

public final class PuntoInteresMapaFragment_MembersInjector implements MembersInjector<PuntoInteresMapaFragment> {
  private final Provider<FavoritosManager> favoritosManagerProvider;

  public PuntoInteresMapaFragment_MembersInjector(
      Provider<FavoritosManager> favoritosManagerProvider) {
    this.favoritosManagerProvider = favoritosManagerProvider;
  }

  public static MembersInjector<PuntoInteresMapaFragment> create(
      Provider<FavoritosManager> favoritosManagerProvider) {
    return new PuntoInteresMapaFragment_MembersInjector(favoritosManagerProvider);
  }

  @Override
  public void injectMembers(PuntoInteresMapaFragment instance) {
    // Rejects null up front with a message; the static setter below skips this check and would
    // fail at the assignment instead.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.favoritosManager = favoritosManagerProvider.get();
  }

  public static void injectFavoritosManager(PuntoInteresMapaFragment instance,
      Provider<FavoritosManager> favoritosManagerProvider) {
    instance.favoritosManager = favoritosManagerProvider.get();
  }
}
