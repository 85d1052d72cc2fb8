/*
 * Fills the vehiculosManager field of a VehiculoAnadirFragment from a Provider. It can do this
 * through an injector built by create, or through the static injectVehiculosManager helper that
 * takes the provider directly. Each call asks the provider for a value at that moment, so whether
 * the fragment gets a shared or a fresh manager depends on how the provider is bound.
 */
package es.pritafen.mk.appmovil.fragmentos;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;

import javax.inject.Provider;

public final class VehiculoAnadirFragment_MembersInjector implements MembersInjector<VehiculoAnadirFragment> {
  private final Provider<VehiculosManager> vehiculosManagerProvider;

  public VehiculoAnadirFragment_MembersInjector(Provider<VehiculosManager> vehiculosManagerProvider) {
    this.vehiculosManagerProvider = vehiculosManagerProvider;
  }

  public static MembersInjector<VehiculoAnadirFragment> create(
      Provider<VehiculosManager> vehiculosManagerProvider) {
    return new VehiculoAnadirFragment_MembersInjector(vehiculosManagerProvider);
  }

  @Override
  public void injectMembers(VehiculoAnadirFragment instance) {
    // A null fragment is rejected with a descriptive message before the field write is attempted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.vehiculosManager = vehiculosManagerProvider.get();
  }

  public static void injectVehiculosManager(VehiculoAnadirFragment instance,
      Provider<VehiculosManager> vehiculosManagerProvider) {
    instance.vehiculosManager = vehiculosManagerProvider.get();
  }
}
