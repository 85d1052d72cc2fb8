/*
 * Supplies the trip LocationHelper: each get() pulls a Context and then a Configuracion from their
 * providers and passes both to MiscModule.proporcionaLocationViajes, whose update interval is read
 * from that Configuracion.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.Context;

import com.inqbarna.iqlocation.LocationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MiscModule_ProporcionaLocationViajesFactory
    implements Factory<LocationHelper> {
  private final MiscModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<Configuracion> configuracionProvider;

  public MiscModule_ProporcionaLocationViajesFactory(
      MiscModule module,
      Provider<Context> appContextProvider,
      Provider<Configuracion> configuracionProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.configuracionProvider = configuracionProvider;
  }

  @Override
  public LocationHelper get() {
    // A fresh helper is built on each call and nothing is cached here; a null result throws
    // NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.proporcionaLocationViajes(appContextProvider.get(), configuracionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationHelper> create(
      MiscModule module,
      Provider<Context> appContextProvider,
      Provider<Configuracion> configuracionProvider) {
    return new MiscModule_ProporcionaLocationViajesFactory(
        module, appContextProvider, configuracionProvider);
  }
}
