/*
 * MembersInjector for ServicioParaAlarmas that sets its manager field from a Provider. The
 * provider is asked on every injection, so whether instances are shared depends on the provider.
 */
package es.pritafen.mk.appmovil.utils;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.modelo.AlertasManager;

import javax.inject.Provider;

public final class ServicioParaAlarmas_MembersInjector implements MembersInjector<ServicioParaAlarmas> {
  private final Provider<AlertasManager> managerProvider;

  public ServicioParaAlarmas_MembersInjector(Provider<AlertasManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<ServicioParaAlarmas> create(
      Provider<AlertasManager> managerProvider) {
    return new ServicioParaAlarmas_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(ServicioParaAlarmas instance) {
    // A null instance throws NullPointerException before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.manager = managerProvider.get();
  }

  /**
   * Static variant that sets just this field, with no explicit null check.
   */
  public static void injectManager(
      ServicioParaAlarmas instance, Provider<AlertasManager> managerProvider) {
    instance.manager = managerProvider.get();
  }
}
