/*
 * Injects members into ServicioDeDescargas by assigning its servicio field from a Provider. Each
 * call fetches a fresh value from the provider.
 */
package es.pritafen.mk.appmovil.servicioDescargas;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;

import javax.inject.Provider;

public final class ServicioDeDescargas_MembersInjector implements MembersInjector<ServicioDeDescargas> {
  private final Provider<AdaptadorServicio> servicioProvider;

  public ServicioDeDescargas_MembersInjector(Provider<AdaptadorServicio> servicioProvider) {
    this.servicioProvider = servicioProvider;
  }

  public static MembersInjector<ServicioDeDescargas> create(
      Provider<AdaptadorServicio> servicioProvider) {
    return new ServicioDeDescargas_MembersInjector(servicioProvider);
  }

  @Override
  public void injectMembers(ServicioDeDescargas instance) {
    // Null instances are rejected with an explicit exception before any assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.servicio = servicioProvider.get();
  }

  /**
   * The static variant assigns the field directly, without the null check.
   */
  public static void injectServicio(ServicioDeDescargas instance,
      Provider<AdaptadorServicio> servicioProvider) {
    instance.servicio = servicioProvider.get();
  }
}
