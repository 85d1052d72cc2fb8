/*
 * Dagger member injector that sets PuntosInteresLoader.servicio from a provider; it writes the
 * package-visible field directly, which is why the field is not private.
 */
package es.pritafen.mk.appmovil.datos.cargadores;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;

import javax.inject.Provider;

public final class PuntosInteresLoader_MembersInjector implements MembersInjector<PuntosInteresLoader> {
  private final Provider<AdaptadorServicio> servicioProvider;

  public PuntosInteresLoader_MembersInjector(Provider<AdaptadorServicio> servicioProvider) {
    this.servicioProvider = servicioProvider;
  }

  public static MembersInjector<PuntosInteresLoader> create(
      Provider<AdaptadorServicio> servicioProvider) {
    return new PuntosInteresLoader_MembersInjector(servicioProvider);
  }

  @Override
  public void injectMembers(PuntosInteresLoader instance) {
    // The instance method rejects null with a message, while the static injectServicio below has
    // no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.servicio = servicioProvider.get();
  }

  /**
   * Takes one value from the provider and stores it, skipping the null check of injectMembers.
   */
  public static void injectServicio(
      PuntosInteresLoader instance, Provider<AdaptadorServicio> servicioProvider) {
    instance.servicio = servicioProvider.get();
  }
}
