/*
 * Supplies the UI LocationHelper by passing the Context from its provider to
 * MiscModule.proporcionaLocationHelper. Every get() runs that method again, building a fresh
 * helper and resetting the library's debug flag, so keeping one instance has to happen outside
 * this class; null throws NullPointerException.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.Context;

import com.inqbarna.iqlocation.LocationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MiscModule_ProporcionaLocationHelperFactory
    implements Factory<LocationHelper> {
  private final MiscModule module;

  private final Provider<Context> contextProvider;

  public MiscModule_ProporcionaLocationHelperFactory(
      MiscModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationHelper get() {
    return Preconditions.checkNotNull(
        module.proporcionaLocationHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationHelper> create(
      MiscModule module, Provider<Context> contextProvider) {
    return new MiscModule_ProporcionaLocationHelperFactory(module, contextProvider);
  }
}
