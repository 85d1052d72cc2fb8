/*
 * Assigns the fragment's servicio field from a Dagger provider, calling get() once per injection.
 * injectMembers rejects a null fragment with a NullPointerException, while the static
 * injectServicio does the same assignment without that check.
 */
package es.pritafen.mk.appmovil.fragmentos;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;

import javax.inject.Provider;

public final class LoginDebilFragment_MembersInjector implements MembersInjector<LoginDebilFragment> {
  private final Provider<AdaptadorServicio> servicioProvider;

  public LoginDebilFragment_MembersInjector(Provider<AdaptadorServicio> servicioProvider) {
    this.servicioProvider = servicioProvider;
  }

  public static MembersInjector<LoginDebilFragment> create(Provider<AdaptadorServicio> servicioProvider) {
    return new LoginDebilFragment_MembersInjector(servicioProvider);
  }

  @Override
  public void injectMembers(LoginDebilFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each get() returns a new AdaptadorServicio depends on the provider's scope.
    instance.servicio = servicioProvider.get();
  }

  public static void injectServicio(LoginDebilFragment instance, Provider<AdaptadorServicio> servicioProvider) {
    instance.servicio = servicioProvider.get();
  }
}
