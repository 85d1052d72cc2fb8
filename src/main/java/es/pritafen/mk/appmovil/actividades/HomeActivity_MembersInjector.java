/*
 * Fills HomeActivity's analytics manager and preferences-future fields from Dagger providers. The
 * constructor or create keeps the two providers. injectMembers then takes one value from each
 * provider and assigns it straight to the activity's fields, so those fields must be reachable
 * from this package. The static inject methods each set a single field from a provider passed in.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.SharedPreferences;

import com.google.common.util.concurrent.ListenableFuture;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider;

  private final Provider<ListenableFuture<SharedPreferences>> prefsProvider;

  public HomeActivity_MembersInjector(
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider,
      Provider<ListenableFuture<SharedPreferences>> prefsProvider) {
    this.googleAnalyticsManagerProvider = googleAnalyticsManagerProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider,
      Provider<ListenableFuture<SharedPreferences>> prefsProvider) {
    return new HomeActivity_MembersInjector(googleAnalyticsManagerProvider, prefsProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // A null activity is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again, so whether activities share an instance depends on the
    // provider's scope.
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
    instance.prefs = prefsProvider.get();
  }

  public static void injectGoogleAnalyticsManager(
      HomeActivity instance, Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider) {
    instance.googleAnalyticsManager = googleAnalyticsManagerProvider.get();
  }

  public static void injectPrefs(
      HomeActivity instance, Provider<ListenableFuture<SharedPreferences>> prefsProvider) {
    instance.prefs = prefsProvider.get();
  }
}
