/*
 * Fills the fragment's servicio field from a Provider, calling get() on each injection. A null
 * fragment raises NullPointerException before anything is assigned.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;

import javax.inject.Provider;

public final class EnvioDeclaracionFragment_MembersInjector
    implements MembersInjector<EnvioDeclaracionFragment> {
  private final Provider<AdaptadorServicio> servicioProvider;

  public EnvioDeclaracionFragment_MembersInjector(Provider<AdaptadorServicio> servicioProvider) {
    this.servicioProvider = servicioProvider;
  }

  /**
   * Wraps the provider in a new injector so a component can inject fragments of this type.
   */
  public static MembersInjector<EnvioDeclaracionFragment> create(
      Provider<AdaptadorServicio> servicioProvider) {
    return new EnvioDeclaracionFragment_MembersInjector(servicioProvider);
  }

  @Override
  public void injectMembers(EnvioDeclaracionFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.servicio = servicioProvider.get();
  }

  /**
   * Static form that takes the provider on each call instead of holding it.
   */
  public static void injectServicio(EnvioDeclaracionFragment instance,
      Provider<AdaptadorServicio> servicioProvider) {
    instance.servicio = servicioProvider.get();
  }
}
