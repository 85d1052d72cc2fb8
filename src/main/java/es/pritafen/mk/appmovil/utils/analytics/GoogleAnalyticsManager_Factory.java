/*
 * Dagger factory that builds a new GoogleAnalyticsManager from the context its provider gives.
 * Each get() creates a fresh instance, so reuse as a single instance depends on whoever caches the
 * result.
 */
package es.pritafen.mk.appmovil.utils.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleAnalyticsManager_Factory implements Factory<GoogleAnalyticsManager> {
    private final Provider<Context> contextoProvider;

    public GoogleAnalyticsManager_Factory(Provider<Context> contextoProvider) {
        this.contextoProvider = contextoProvider;
    }

    @Override
    public GoogleAnalyticsManager get() {
        return new GoogleAnalyticsManager(contextoProvider.get());
    }

    public static Factory<GoogleAnalyticsManager> create(Provider<Context> contextoProvider) {
        return new GoogleAnalyticsManager_Factory(contextoProvider);
    }
}
