/*
 * Supplies the Picasso image loader: get() fetches a Context, the OkHttp client and the local
 * request handler from their providers, in that order, and passes them to
 * MiscModule.providePicasso, which builds the loader around them.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.datos.ManejadorPeticionesLocales;

import javax.inject.Provider;

public final class MiscModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final MiscModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<ManejadorPeticionesLocales> extraHandlerProvider;

  public MiscModule_ProvidePicassoFactory(
      MiscModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<ManejadorPeticionesLocales> extraHandlerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
    this.extraHandlerProvider = extraHandlerProvider;
  }

  @Override
  public Picasso get() {
    // Each call builds a new Picasso, and with it a new downloader around whatever client the
    // provider returns; nothing here caches the result, so one shared instance has to be kept
    // outside this class. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providePicasso(
            contextProvider.get(), clientProvider.get(), extraHandlerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(
      MiscModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<ManejadorPeticionesLocales> extraHandlerProvider) {
    return new MiscModule_ProvidePicassoFactory(
        module, contextProvider, clientProvider, extraHandlerProvider);
  }
}
