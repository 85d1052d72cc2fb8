/*
 * injectMembers rejects a null App with a NullPointerException, then assigns analyticsManager from
 * the provider, asking the provider again on every call. The static injectAnalyticsManager does
 * the same assignment without the explicit check, so a null instance there fails on the field
 * write instead.
 */
package es.pritafen.mk.appmovil;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import javax.inject.Provider;

/**
 * Sets the injected analyticsManager field on App.
 */
public final class App_MembersInjector implements MembersInjector<App> {
    private final Provider<GoogleAnalyticsManager> analyticsManagerProvider;

    public App_MembersInjector(Provider<GoogleAnalyticsManager> analyticsManagerProvider) {
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    public static MembersInjector<App> create(Provider<GoogleAnalyticsManager> analyticsManagerProvider) {
        return new App_MembersInjector(analyticsManagerProvider);
    }

    @Override
    public void injectMembers(App instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.analyticsManager = this.analyticsManagerProvider.get();
    }

    public static void injectAnalyticsManager(App instance, Provider<GoogleAnalyticsManager> analyticsManagerProvider) {
        instance.analyticsManager = analyticsManagerProvider.get();
    }
}
