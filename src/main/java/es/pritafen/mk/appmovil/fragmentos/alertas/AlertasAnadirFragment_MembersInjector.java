/*
 * Sets AlertasAnadirFragment's alertasManager field from a Dagger Provider, either through an
 * instance built by create or through the static injectAlertasManager. injectMembers rejects a
 * null fragment with a NullPointerException, while the static method has no such check. Each
 * injection asks the provider again, so whether the same manager comes back depends on the
 * provider's binding.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.modelo.AlertasManager;

import javax.inject.Provider;

public final class AlertasAnadirFragment_MembersInjector implements MembersInjector<AlertasAnadirFragment> {
  private final Provider<AlertasManager> alertasManagerProvider;

  public AlertasAnadirFragment_MembersInjector(Provider<AlertasManager> alertasManagerProvider) {
    this.alertasManagerProvider = alertasManagerProvider;
  }

  public static MembersInjector<AlertasAnadirFragment> create(
      Provider<AlertasManager> alertasManagerProvider) {
    return new AlertasAnadirFragment_MembersInjector(alertasManagerProvider);
  }

  @Override
  public void injectMembers(AlertasAnadirFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.alertasManager = alertasManagerProvider.get();
  }

  public static void injectAlertasManager(AlertasAnadirFragment instance,
      Provider<AlertasManager> alertasManagerProvider) {
    instance.alertasManager = alertasManagerProvider.get();
  }
}
