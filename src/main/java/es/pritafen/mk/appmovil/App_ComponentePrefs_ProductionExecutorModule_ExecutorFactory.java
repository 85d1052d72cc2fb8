/*
 * Each get() resolves the @Production executor from its provider and passes it through the
 * module's identity method. A null executor fails the not-null check with a NullPointerException.
 * Nothing is cached here, so whether the same executor comes back each time depends on that
 * provider.
 */
package es.pritafen.mk.appmovil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Supplies the producers' executor: the @Production executor of AppModule, as it is.
 */
public final class App_ComponentePrefs_ProductionExecutorModule_ExecutorFactory implements Factory<Executor> {
    private final Provider<Executor> executorProvider;

    public App_ComponentePrefs_ProductionExecutorModule_ExecutorFactory(Provider<Executor> executorProvider) {
        this.executorProvider = executorProvider;
    }

    @Override
    public Executor get() {
        return Preconditions.checkNotNull(
                App_ComponentePrefs_ProductionExecutorModule.executor(executorProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Executor> create(Provider<Executor> executorProvider) {
        return new App_ComponentePrefs_ProductionExecutorModule_ExecutorFactory(executorProvider);
    }
}
