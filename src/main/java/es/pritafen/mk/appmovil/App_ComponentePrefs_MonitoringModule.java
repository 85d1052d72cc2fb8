package es.pritafen.mk.appmovil;

import dagger.Module;
import dagger.Provides;
import dagger.producers.ProductionScope;
import dagger.producers.monitoring.ProductionComponentMonitor;
import dagger.producers.monitoring.internal.Monitors;

import java.util.Set;

import javax.inject.Provider;

/**
 * Supplies the production monitor of App.ComponentePrefs, built from the component and the set of
 * monitor factories.
 */
@Module
public final class App_ComponentePrefs_MonitoringModule {

    @Provides
    @ProductionScope
    static ProductionComponentMonitor monitor(Provider<App.ComponentePrefs> component, Provider<Set<ProductionComponentMonitor.Factory>> factories) {
        return Monitors.createMonitorForComponent(component, factories);
    }
}
