/*
 * Factory for the ProductionComponentMonitor of App.ComponentePrefs. Each get() passes both
 * providers, not their values, to the static monitor method, so the component and the monitor
 * factories are resolved inside Monitors. A null result fails the not-null check with a
 * NullPointerException, because the binding is not @Nullable. create only wraps the constructor.
 */
package es.pritafen.mk.appmovil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.producers.monitoring.ProductionComponentMonitor;

import java.util.Set;

import javax.inject.Provider;

/**
 * Supplies the component monitor from the static module method. The providers themselves are
 * handed on, not their values.
 */
public final class App_ComponentePrefs_MonitoringModule_MonitorFactory implements Factory<ProductionComponentMonitor> {
    private final Provider<App.ComponentePrefs> componentProvider;

    private final Provider<Set<ProductionComponentMonitor.Factory>> factoriesProvider;

    public App_ComponentePrefs_MonitoringModule_MonitorFactory(Provider<App.ComponentePrefs> componentProvider, Provider<Set<ProductionComponentMonitor.Factory>> factoriesProvider) {
        this.componentProvider = componentProvider;
        this.factoriesProvider = factoriesProvider;
    }

    @Override
    public ProductionComponentMonitor get() {
        return Preconditions.checkNotNull(
                App_ComponentePrefs_MonitoringModule.monitor(componentProvider, factoriesProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ProductionComponentMonitor> create(Provider<App.ComponentePrefs> componentProvider, Provider<Set<ProductionComponentMonitor.Factory>> factoriesProvider) {
        return new App_ComponentePrefs_MonitoringModule_MonitorFactory(componentProvider, factoriesProvider);
    }
}
