/*
 * Supplies the localizador field of OcurrenciaFragment from a Dagger Provider of LocationHelper.
 * injectMembers rejects a null fragment and calls the provider's get on every call. The static
 * injectLocalizador makes the same assignment without the null check.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import com.inqbarna.iqlocation.LocationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OcurrenciaFragment_MembersInjector implements MembersInjector<OcurrenciaFragment> {
  private final Provider<LocationHelper> localizadorProvider;

  public OcurrenciaFragment_MembersInjector(Provider<LocationHelper> localizadorProvider) {
    this.localizadorProvider = localizadorProvider;
  }

  public static MembersInjector<OcurrenciaFragment> create(Provider<LocationHelper> localizadorProvider) {
      return new OcurrenciaFragment_MembersInjector(localizadorProvider);
  }

  @Override
  public void injectMembers(OcurrenciaFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.localizador = localizadorProvider.get();
  }

  public static void injectLocalizador(OcurrenciaFragment instance, Provider<LocationHelper> localizadorProvider) {
    instance.localizador = localizadorProvider.get();
  }
}
