/*
 * Fills googleAnalyticsManager, the only injected field of DeclararSiniestroActivity, from a
 * Provider given to the constructor or to create(). Both injectMembers and the static
 * injectGoogleAnalyticsManager take a new value from the provider on each call. Whether every
 * injection gets the same manager therefore depends on how that provider is scoped.
 */
package es.pritafen.mk.appmovil.actividades.siniestro;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import javax.inject.Provider;

public final class DeclararSiniestroActivity_MembersInjector
    implements MembersInjector<DeclararSiniestroActivity> {
  private final Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider;

  public DeclararSiniestroActivity_MembersInjector(
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    this.googleAnalyticsManagerProvider = googleAnalyticsManagerProvider;
  }

  public static MembersInjector<DeclararSiniestroActivity> create(
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    return new DeclararSiniestroActivity_MembersInjector(googleAnalyticsManagerProvider);
  }

  @Override
  public void injectMembers(DeclararSiniestroActivity instance) {
    // Rejecting null here gives a named message, instead of a bare NullPointerException when the
    // field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
  }

  public static void injectGoogleAnalyticsManager(DeclararSiniestroActivity instance,
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
  }
}
