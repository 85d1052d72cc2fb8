/*
 * Builds ManejadorPeticionesLocales in two steps: the constructor gets the AdaptadorServicio taken
 * from the provider, and the members injector then fills the new instance's injectable fields and
 * methods. The static create method only wraps both arguments in a new factory.
 */
package es.pritafen.mk.appmovil.datos;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;

import javax.inject.Provider;

public final class ManejadorPeticionesLocales_Factory implements Factory<ManejadorPeticionesLocales> {
  private final MembersInjector<ManejadorPeticionesLocales> manejadorPeticionesLocalesMembersInjector;
  private final Provider<AdaptadorServicio> servicioProvider;

  public ManejadorPeticionesLocales_Factory(MembersInjector<ManejadorPeticionesLocales> manejadorPeticionesLocalesMembersInjector, Provider<AdaptadorServicio> servicioProvider) {
    this.manejadorPeticionesLocalesMembersInjector = manejadorPeticionesLocalesMembersInjector;
    this.servicioProvider = servicioProvider;
  }

  @Override
  public ManejadorPeticionesLocales get() {
    // Member injection has to run after construction, because it works on an existing instance.
    return MembersInjectors.injectMembers(manejadorPeticionesLocalesMembersInjector, new ManejadorPeticionesLocales(servicioProvider.get()));
  }

  public static Factory<ManejadorPeticionesLocales> create(MembersInjector<ManejadorPeticionesLocales> manejadorPeticionesLocalesMembersInjector, Provider<AdaptadorServicio> servicioProvider) {
    return new ManejadorPeticionesLocales_Factory(manejadorPeticionesLocalesMembersInjector, servicioProvider);
  }
}
