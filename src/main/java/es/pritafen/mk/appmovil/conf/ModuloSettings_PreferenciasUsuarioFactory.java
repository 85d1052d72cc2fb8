/*
 * Produces the user SharedPreferences the same way as the system producer but with no migration
 * step: compute() chains on the Context producer's future and, once it completes, runs
 * ModuloSettings.preferenciasUsuario on the executor from executorProvider, returning the store in
 * an already-completed future.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import dagger.producers.Producer;
import dagger.producers.internal.AbstractProducer;
import dagger.producers.monitoring.ProducerMonitor;
import dagger.producers.monitoring.ProducerToken;
import dagger.producers.monitoring.ProductionComponentMonitor;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ModuloSettings_PreferenciasUsuarioFactory extends
    AbstractProducer<SharedPreferences> {
  private final ModuloSettings module;

  private final Producer<Context> appContextProducer;

  public ModuloSettings_PreferenciasUsuarioFactory(
      ModuloSettings module,
      Provider<Executor> executorProvider,
      Provider<ProductionComponentMonitor> monitorProvider,
      Producer<Context> appContextProducer) {
    // The token names this class so monitors can tell this producer apart.
    super(monitorProvider, ProducerToken.create(ModuloSettings_PreferenciasUsuarioFactory.class));
    this.module = module;

    this.executorProvider = executorProvider;
    this.monitorProvider = monitorProvider;
    this.appContextProducer = appContextProducer;
  }

  private final Provider<Executor> executorProvider;

  private final Provider<ProductionComponentMonitor> monitorProvider;

  @Override
  protected ListenableFuture<SharedPreferences> compute(final ProducerMonitor monitor) {
	// The executor is fetched anew on each compute(); a failed Context future skips the module
	// method and fails the result.
	return Futures.transformAsync(appContextProducer.get(), new AsyncFunction<Context, SharedPreferences>() {
	  @Override
	  public ListenableFuture<SharedPreferences> apply(Context context) {
			monitor.methodStarting();
			try {
			  return Futures.immediateFuture(module.preferenciasUsuario(context));
			} finally {
			  monitor.methodFinished();
			}
		  }
		}, executorProvider.get());
  }
}
