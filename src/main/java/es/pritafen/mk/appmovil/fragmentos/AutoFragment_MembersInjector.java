/*
 * Fills the GoogleAnalyticsManager and VehiculosManager fields of an AutoFragment from Dagger
 * Provider instances. injectMembers sets both fields in one call, while the static methods each
 * set a single field.
 */
package es.pritafen.mk.appmovil.fragmentos;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import javax.inject.Provider;

/**
 * Each Provider is queried on every injection, so whether instances are shared depends on how the
 * providers are scoped.
 */
public final class AutoFragment_MembersInjector implements MembersInjector<AutoFragment> {
  private final Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider;

  private final Provider<VehiculosManager> vehiculosManagerProvider;

  public AutoFragment_MembersInjector(Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider, Provider<VehiculosManager> vehiculosManagerProvider) {
    this.googleAnalyticsManagerProvider = googleAnalyticsManagerProvider;
    this.vehiculosManagerProvider = vehiculosManagerProvider;
  }

  public static MembersInjector<AutoFragment> create(
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider, Provider<VehiculosManager> vehiculosManagerProvider) {
    return new AutoFragment_MembersInjector(googleAnalyticsManagerProvider, vehiculosManagerProvider);
  }

  @Override
  public void injectMembers(AutoFragment instance) {
    // A null instance fails at once with an explicit message instead of a bare field-access
    // failure.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
    instance.vehiculosManager = vehiculosManagerProvider.get();
  }

  /**
   * Sets only the analytics field, for callers that inject the fields one by one.
   */
  public static void injectGoogleAnalyticsManager(AutoFragment instance,
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
  }

  public static void injectVehiculosManager(AutoFragment instance,
      Provider<VehiculosManager> vehiculosManagerProvider) {
    instance.vehiculosManager = vehiculosManagerProvider.get();
  }
}
