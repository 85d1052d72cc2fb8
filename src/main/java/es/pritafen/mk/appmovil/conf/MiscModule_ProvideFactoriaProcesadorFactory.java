/*
 * Supplies a FactoriaProcesador by pulling a Configuracion and a SlotDeteccion.Cache from their
 * providers and passing both to MiscModule.provideFactoriaProcesador, which builds a new processor
 * factory each time. The binding is unscoped, so each injection gets its own instance, while the
 * cache and configuration are whatever their providers hand out.
 */
package es.pritafen.mk.appmovil.conf;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.viajes.FactoriaProcesador;
import es.pritafen.mk.appmovil.viajes.SlotDeteccion;

import javax.inject.Provider;

public final class MiscModule_ProvideFactoriaProcesadorFactory
    implements Factory<FactoriaProcesador> {
  private final MiscModule module;

  private final Provider<Configuracion> configuracionProvider;

  private final Provider<SlotDeteccion.Cache> cacheDeteccionProvider;

  public MiscModule_ProvideFactoriaProcesadorFactory(
      MiscModule module,
      Provider<Configuracion> configuracionProvider,
      Provider<SlotDeteccion.Cache> cacheDeteccionProvider) {
    this.module = module;
    this.configuracionProvider = configuracionProvider;
    this.cacheDeteccionProvider = cacheDeteccionProvider;
  }

  @Override
  public FactoriaProcesador get() {
    // The configuration is requested before the cache; a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideFactoriaProcesador(
            configuracionProvider.get(),
            cacheDeteccionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FactoriaProcesador> create(
      MiscModule module,
      Provider<Configuracion> configuracionProvider,
      Provider<SlotDeteccion.Cache> cacheDeteccionProvider) {
    return new MiscModule_ProvideFactoriaProcesadorFactory(
        module, configuracionProvider, cacheDeteccionProvider);
  }
}
