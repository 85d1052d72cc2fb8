/*
 * Wraps ApiModule.provideMapper as a Dagger Factory so the ObjectMapper can be requested through a
 * Provider.
 */
package es.pritafen.mk.appmovil.conf;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ObjectMapper. Each get() builds a new one; the component caches it.
 */
public final class ApiModule_ProvideMapperFactory implements Factory<ObjectMapper> {
  private final ApiModule module;

  public ApiModule_ProvideMapperFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    // A null mapper from the module throws NullPointerException here rather than reaching the
    // service that uses it.
    return Preconditions.checkNotNull(
        module.provideMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectMapper> create(ApiModule module) {
    return new ApiModule_ProvideMapperFactory(module);
  }
}
