/*
 * Rebinds the executor qualified @Production under @ProductionImplementation, returning the very
 * same instance without wrapping or changing it.
 */
package es.pritafen.mk.appmovil;

import dagger.Module;
import dagger.Provides;
import dagger.producers.Production;
import dagger.producers.internal.ProductionImplementation;

import java.util.concurrent.Executor;

/**
 * Hands the @Production executor to the producers of App.ComponentePrefs.
 */
@Module
public final class App_ComponentePrefs_ProductionExecutorModule {

    @Provides
    @ProductionImplementation
    static Executor executor(@Production Executor executor) {
        return executor;
    }
}
