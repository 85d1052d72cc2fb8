/*
 * Dagger factory that, on every get, builds a JacksonConverter through
 * ApiModule.provideBaseConverter, using the ObjectMapper that mapperProvider supplies.
 */
package es.pritafen.mk.appmovil.conf;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.converter.Converter;

/**
 * Supplies the @BaseApi converter over the shared ObjectMapper.
 */
public final class ApiModule_ProvideBaseConverterFactory implements Factory<Converter> {
  private final ApiModule module;

  private final Provider<ObjectMapper> mapperProvider;

  public ApiModule_ProvideBaseConverterFactory(
      ApiModule module, Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Converter get() {
    // This is the same null guard as in the other module factories: a null converter throws with a
    // named cause.
    return Preconditions.checkNotNull(
        module.provideBaseConverter(mapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only records its arguments; no mapper is requested until get is called.
   */
  public static Factory<Converter> create(
      ApiModule module, Provider<ObjectMapper> mapperProvider) {
    return new ApiModule_ProvideBaseConverterFactory(module, mapperProvider);
  }
}
