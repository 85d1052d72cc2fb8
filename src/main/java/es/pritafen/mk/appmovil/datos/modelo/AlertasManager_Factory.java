/*
 * Supplies AlertasManager instances to the dependency injector: create wraps the two providers,
 * and each get call asks them for a DataTool and a Context and builds an AlertasManager from those
 * values.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.content.Context;

import com.inqbarna.inqorm.DataTool;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlertasManager_Factory implements Factory<AlertasManager> {
    private final Provider<DataTool> dataToolProvider;
    private final Provider<Context> contextProvider;

    public AlertasManager_Factory(
            Provider<DataTool> dataToolProvider,
            Provider<Context> contextProvider) {
        this.dataToolProvider = dataToolProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public AlertasManager get() {
        // No instance is cached here, so every call builds a separate manager with its own
        // change-observer list.
        return new AlertasManager(
            dataToolProvider.get(), contextProvider.get());
    }

    public static Factory<AlertasManager> create(
            Provider<DataTool> dataToolProvider,
            Provider<Context> contextProvider) {
        return new AlertasManager_Factory(dataToolProvider, contextProvider);
    }
}
