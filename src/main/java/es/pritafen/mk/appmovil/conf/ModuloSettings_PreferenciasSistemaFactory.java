/*
 * Produces the system SharedPreferences asynchronously: compute() waits on the Context future,
 * then, on the executor from executorProvider, calls ModuloSettings.preferenciasSistema and wraps
 * its result in an already-completed future. The monitor is told when the module method starts and
 * finishes, so the one-time clearing of old preference files is timed as part of that method.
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

public final class ModuloSettings_PreferenciasSistemaFactory extends
    AbstractProducer<SharedPreferences> {
  private final ModuloSettings module;

  private final Producer<Context> appContextProducer;

  public ModuloSettings_PreferenciasSistemaFactory(
      ModuloSettings module,
      Provider<Executor> executorProvider,
      Provider<ProductionComponentMonitor> monitorProvider,
      Producer<Context> appContextProducer) {
    super(monitorProvider, ProducerToken.create(ModuloSettings_PreferenciasSistemaFactory.class));
    this.module = module;

    this.executorProvider = executorProvider;
    this.monitorProvider = monitorProvider;
    this.appContextProducer = appContextProducer;
  }

  private final Provider<Executor> executorProvider;

  private final Provider<ProductionComponentMonitor> monitorProvider;

  @Override
  protected ListenableFuture<SharedPreferences> compute(final ProducerMonitor monitor) {
	// If the Context future fails, transformAsync passes that failure on and the module method is
	// never called.
	return Futures.transformAsync(appContextProducer.get(), new AsyncFunction<Context, SharedPreferences>() {
		@Override
		public ListenableFuture<SharedPreferences> apply(Context context) {
			monitor.methodStarting();
			try {
			  return Futures.immediateFuture(module.preferenciasSistema(context));
			} finally {
			  monitor.methodFinished();
			}
		}
	}, executorProvider.get());
  }
}
