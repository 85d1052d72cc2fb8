/*
 * Dagger members injector that fills WizardAutoGuardianActivity's googleAnalyticsManager field
 * from a provider. injectMembers asks the provider on every call, and the static
 * injectGoogleAnalyticsManager does the same assignment for a given instance.
 */
package es.pritafen.mk.appmovil.actividades;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import javax.inject.Provider;

public final class WizardAutoGuardianActivity_MembersInjector implements MembersInjector<WizardAutoGuardianActivity> {
  private final Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider;

  public WizardAutoGuardianActivity_MembersInjector(
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    this.googleAnalyticsManagerProvider = googleAnalyticsManagerProvider;
  }

  public static MembersInjector<WizardAutoGuardianActivity> create(
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    return new WizardAutoGuardianActivity_MembersInjector(googleAnalyticsManagerProvider);
  }

  @Override
  public void injectMembers(WizardAutoGuardianActivity instance) {
    // A null instance fails fast with a clear message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-private, which is what lets this class in the same package assign it
    // directly.
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
  }

  public static void injectGoogleAnalyticsManager(WizardAutoGuardianActivity instance,
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
  }
}
