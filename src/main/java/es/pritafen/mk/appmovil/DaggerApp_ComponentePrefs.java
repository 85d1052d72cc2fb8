/*
 * Builds a producer-based component that hands out the system and user SharedPreferences as
 * ListenableFutures. The builder requires an AppModule and creates a default ModuloSettings when
 * none is set. initialize wires the pieces in dependency order: the AppModule executor, a monitor
 * built from the component itself, and the app Context adapted into a producer. Both preference
 * producers then take the module, executor, monitor and context producer, so they share one
 * executor and one monitor.
 */
package es.pritafen.mk.appmovil;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.util.concurrent.ListenableFuture;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;
import dagger.producers.Producer;
import dagger.producers.internal.Producers;
import dagger.producers.monitoring.ProductionComponentMonitor;

import es.pritafen.mk.appmovil.conf.AppModule;
import es.pritafen.mk.appmovil.conf.AppModule_ProvideAppContextFactory;
import es.pritafen.mk.appmovil.conf.AppModule_ProvideExecutorFactory;
import es.pritafen.mk.appmovil.conf.ModuloSettings;
import es.pritafen.mk.appmovil.conf.ModuloSettings_PreferenciasSistemaFactory;
import es.pritafen.mk.appmovil.conf.ModuloSettings_PreferenciasUsuarioFactory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class DaggerApp_ComponentePrefs implements App.ComponentePrefs {
    private Provider<App.ComponentePrefs> componentePrefsProvider;
    private Provider<Executor> executorProvider;
    private Provider<ProductionComponentMonitor> monitorProvider;
    private Producer<SharedPreferences> preferenciasSistemaProducer;
    private Producer<SharedPreferences> preferenciasUsuarioProducer;
    private Producer<Context> provideAppContextProducer;
    private Provider<Context> provideAppContextProvider;
    private Provider<Executor> provideExecutorProvider;

    private DaggerApp_ComponentePrefs(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        this.provideExecutorProvider = AppModule_ProvideExecutorFactory.create(builder.appModule);
        // DoubleCheck memoizes the wrapped factory, so both preference producers get the same
        // Executor instance rather than a new one per request.
        this.executorProvider = DoubleCheck.provider(App_ComponentePrefs_ProductionExecutorModule_ExecutorFactory.create(this.provideExecutorProvider));
        // Wraps this component as a provider so the monitor factory on the next line can receive
        // it; it must be assigned before that line runs.
        this.componentePrefsProvider = InstanceFactory.create(this);
        // SetFactory.create() with no arguments supplies an empty set of monitor factories, and
        // DoubleCheck again keeps a single monitor.
        this.monitorProvider = DoubleCheck.provider(App_ComponentePrefs_MonitoringModule_MonitorFactory.create(this.componentePrefsProvider, SetFactory.create()));
        this.provideAppContextProvider = AppModule_ProvideAppContextFactory.create(builder.appModule);
        // The preference factories take their Context as a Producer, so the plain provider is
        // adapted here.
        this.provideAppContextProducer = Producers.producerFromProvider(this.provideAppContextProvider);
        // The constructor receives the field values current at this point, so the executor,
        // monitor and context fields must already be assigned above; moving these lines earlier
        // would hand them nulls.
        this.preferenciasSistemaProducer = new ModuloSettings_PreferenciasSistemaFactory(builder.moduloSettings, this.executorProvider, this.monitorProvider, this.provideAppContextProducer);
        this.preferenciasUsuarioProducer = new ModuloSettings_PreferenciasUsuarioFactory(builder.moduloSettings, this.executorProvider, this.monitorProvider, this.provideAppContextProducer);
    }

    @Override
    public ListenableFuture<SharedPreferences> getPreferenciasSistema() {
        return this.preferenciasSistemaProducer.get();
    }

    @Override
    public ListenableFuture<SharedPreferences> getPreferenciasUsuario() {
        return this.preferenciasUsuarioProducer.get();
    }

    public static final class Builder {
        private AppModule appModule;
        private ModuloSettings moduloSettings;

        private Builder() {
        }

        /**
         * Accepted for builder compatibility only: a null argument throws NullPointerException,
         * and any other value is ignored and never stored.
         */
        @Deprecated
        public Builder app_ComponentePrefs_MonitoringModule(App_ComponentePrefs_MonitoringModule app_ComponentePrefs_MonitoringModule) {
            if (app_ComponentePrefs_MonitoringModule == null) {
                throw new NullPointerException();
            }
            return this;
        }

        @Deprecated
        public Builder app_ComponentePrefs_ProductionExecutorModule(App_ComponentePrefs_ProductionExecutorModule app_ComponentePrefs_ProductionExecutorModule) {
            if (app_ComponentePrefs_ProductionExecutorModule == null) {
                throw new NullPointerException();
            }
            return this;
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder moduloSettings(ModuloSettings moduloSettings) {
            this.moduloSettings = Preconditions.checkNotNull(moduloSettings);
            return this;
        }

        /**
         * Example: builder().appModule(m).build() succeeds with a fresh ModuloSettings, while
         * builder().build() throws IllegalStateException naming the canonical AppModule class
         * followed by " must be set".
         */
        public App.ComponentePrefs build() {
            if (this.appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if (this.moduloSettings == null) {
                this.moduloSettings = new ModuloSettings();
            }
            return new DaggerApp_ComponentePrefs(this);
        }
    }
}
