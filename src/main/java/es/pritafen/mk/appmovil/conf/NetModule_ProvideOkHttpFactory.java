/*
 * Supplies the Picasso-qualified OkHttpClient by passing the Context from its provider to
 * NetModule.provideOkHttp; every get() builds a new client with its own cache object over the same
 * cache folder, and a null result throws NullPointerException with the given message.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  private final Provider<Context> appContextProvider;

  public NetModule_ProvideOkHttpFactory(
      NetModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideOkHttp(appContextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetModule module, Provider<Context> appContextProvider) {
    return new NetModule_ProvideOkHttpFactory(module, appContextProvider);
  }
}
