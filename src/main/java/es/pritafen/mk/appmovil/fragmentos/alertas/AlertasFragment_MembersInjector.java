/*
 * Sets a fragment's alertasManager field from a Dagger provider, either through injectMembers on
 * an instance or through the static injectAlertasManager. The provider is held from construction,
 * and each call takes its value from provider.get at that moment. Whether repeated calls share one
 * manager depends on how that provider is bound.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.modelo.AlertasManager;

import javax.inject.Provider;

public final class AlertasFragment_MembersInjector implements MembersInjector<AlertasFragment> {
  private final Provider<AlertasManager> alertasManagerProvider;

  public AlertasFragment_MembersInjector(Provider<AlertasManager> alertasManagerProvider) {
    this.alertasManagerProvider = alertasManagerProvider;
  }

  public static MembersInjector<AlertasFragment> create(
      Provider<AlertasManager> alertasManagerProvider) {
    return new AlertasFragment_MembersInjector(alertasManagerProvider);
  }

  @Override
  public void injectMembers(AlertasFragment instance) {
    // A null fragment fails here with a NullPointerException instead of failing at the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.alertasManager = alertasManagerProvider.get();
  }

  public static void injectAlertasManager(
      AlertasFragment instance, Provider<AlertasManager> alertasManagerProvider) {
    instance.alertasManager = alertasManagerProvider.get();
  }
}
