/*
 * Dagger members injector that fills FAQFragment's googleAnalyticsManager field from a Provider.
 * injectMembers rejects a null instance with a NullPointerException before assigning the field.
 * The static injectGoogleAnalyticsManager performs the same assignment without that check.
 */
package es.pritafen.mk.appmovil.fragmentos;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import javax.inject.Provider;

public final class FAQFragment_MembersInjector implements MembersInjector<FAQFragment> {
  private final Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider;

  public FAQFragment_MembersInjector(Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    this.googleAnalyticsManagerProvider = googleAnalyticsManagerProvider;
  }

  public static MembersInjector<FAQFragment> create(Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    return new FAQFragment_MembersInjector(googleAnalyticsManagerProvider);
  }

  @Override
  public void injectMembers(FAQFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() runs on each injection, so whether fragments share one manager depends on the
    // provider's scope.
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
  }

  public static void injectGoogleAnalyticsManager(FAQFragment instance,
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
  }
}
