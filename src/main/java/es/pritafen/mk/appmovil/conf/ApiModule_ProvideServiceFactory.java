/*
 * Builds the AdaptadorServicio by resolving a RestAdapter, an ObjectMapper and an UltimoToken from
 * their providers and handing them to ApiModule.provideService. Creating the factory resolves none
 * of them; all three are asked only inside get().
 */
package es.pritafen.mk.appmovil.conf;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.UltimoToken;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Supplies the AdaptadorServicio from the RestAdapter, the ObjectMapper and the token source.
 */
public final class ApiModule_ProvideServiceFactory implements Factory<AdaptadorServicio> {
  private final ApiModule module;

  private final Provider<RestAdapter> restAdapterProvider;

  private final Provider<ObjectMapper> mapperProvider;

  /**
   * Source of the token the service uses; it is resolved on each get() call, at the moment the
   * service is built.
   */
  private final Provider<UltimoToken> ultimoTokenProvider;

  public ApiModule_ProvideServiceFactory(
      ApiModule module,
      Provider<RestAdapter> restAdapterProvider,
      Provider<ObjectMapper> mapperProvider,
      Provider<UltimoToken> ultimoTokenProvider) {
    this.module = module;
    this.restAdapterProvider = restAdapterProvider;
    this.mapperProvider = mapperProvider;
    this.ultimoTokenProvider = ultimoTokenProvider;
  }

  @Override
  public AdaptadorServicio get() {
    // The three providers are called left to right before the module method runs, so an exception
    // from any of them stops the build. A null service throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideService(
            restAdapterProvider.get(), mapperProvider.get(), ultimoTokenProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdaptadorServicio> create(
      ApiModule module,
      Provider<RestAdapter> restAdapterProvider,
      Provider<ObjectMapper> mapperProvider,
      Provider<UltimoToken> ultimoTokenProvider) {
    return new ApiModule_ProvideServiceFactory(
        module, restAdapterProvider, mapperProvider, ultimoTokenProvider);
  }
}
