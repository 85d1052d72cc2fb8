/*
 * MembersInjector for ReceptorEventos that fills its alertasManager field from a Provider. The
 * provider is asked for a value on every injection.
 */
package es.pritafen.mk.appmovil.utils;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.modelo.AlertasManager;

import javax.inject.Provider;

public final class ReceptorEventos_MembersInjector implements MembersInjector<ReceptorEventos> {
  private final Provider<AlertasManager> alertasManagerProvider;

  public ReceptorEventos_MembersInjector(Provider<AlertasManager> alertasManagerProvider) {
    this.alertasManagerProvider = alertasManagerProvider;
  }

  public static MembersInjector<ReceptorEventos> create(
      Provider<AlertasManager> alertasManagerProvider) {
    return new ReceptorEventos_MembersInjector(alertasManagerProvider);
  }

  @Override
  public void injectMembers(ReceptorEventos instance) {
    // A null instance throws NullPointerException before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.alertasManager = alertasManagerProvider.get();
  }

  /**
   * Static variant that sets just this one field. Unlike injectMembers, it makes no explicit null
   * check.
   */
  public static void injectAlertasManager(
      ReceptorEventos instance, Provider<AlertasManager> alertasManagerProvider) {
    instance.alertasManager = alertasManagerProvider.get();
  }
}
