/*
 * Wraps AppModule.cacheDeDeteccion as a Factory, turning the plain Configuracion provider into the
 * Lazy that the module method expects.
 */
package es.pritafen.mk.appmovil.conf;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.viajes.SlotDeteccion;

import javax.inject.Provider;

/**
 * Supplies the detection cache. The Configuracion is handed on as a Lazy, so it is not built here.
 */
public final class AppModule_CacheDeDeteccionFactory implements Factory<SlotDeteccion.Cache> {
  private final AppModule module;

  private final Provider<Configuracion> configuracionProvider;

  public AppModule_CacheDeDeteccionFactory(
      AppModule module, Provider<Configuracion> configuracionProvider) {
    this.module = module;
    this.configuracionProvider = configuracionProvider;
  }

  @Override
  public SlotDeteccion.Cache get() {
    // DoubleCheck.lazy wraps the provider in a new Lazy on each get(). That Lazy calls
    // configuracionProvider at most once, on its first get(), and returns the same value
    // afterwards, so a Configuracion that is never needed is never created.
    return Preconditions.checkNotNull(
        module.cacheDeDeteccion(DoubleCheck.lazy(configuracionProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SlotDeteccion.Cache> create(
      AppModule module, Provider<Configuracion> configuracionProvider) {
    return new AppModule_CacheDeDeteccionFactory(module, configuracionProvider);
  }
}
