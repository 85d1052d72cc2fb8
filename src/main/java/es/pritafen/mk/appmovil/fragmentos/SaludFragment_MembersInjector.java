/*
 * Sets SaludFragment's googleAnalyticsManager from a Provider. This happens either through an
 * injector made by create, whose injectMembers first rejects a null fragment, or through the
 * static injectGoogleAnalyticsManager, which assigns directly. get is called once per injection.
 */
package es.pritafen.mk.appmovil.fragmentos;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import javax.inject.Provider;

public final class SaludFragment_MembersInjector implements MembersInjector<SaludFragment> {
  private final Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider;

  public SaludFragment_MembersInjector(
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    this.googleAnalyticsManagerProvider = googleAnalyticsManagerProvider;
  }

  public static MembersInjector<SaludFragment> create(
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    return new SaludFragment_MembersInjector(googleAnalyticsManagerProvider);
  }

  @Override
  public void injectMembers(SaludFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fragment's tap handler logs through this manager, so it must be set before the first
    // tap.
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
  }

  public static void injectGoogleAnalyticsManager(SaludFragment instance,
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
  }
}
