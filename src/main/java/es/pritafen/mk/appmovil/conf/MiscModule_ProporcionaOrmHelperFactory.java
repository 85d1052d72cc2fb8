/*
 * Supplies an OrmHelper by passing the Context from its provider to
 * MiscModule.proporcionaOrmHelper, which creates a new helper on each get(); this class keeps no
 * instance, so sharing one must be arranged by whoever holds the factory. A null result throws
 * NullPointerException.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.datos.api.db.OrmHelper;

import javax.inject.Provider;

public final class MiscModule_ProporcionaOrmHelperFactory implements Factory<OrmHelper> {
  private final MiscModule module;

  private final Provider<Context> contextProvider;

  public MiscModule_ProporcionaOrmHelperFactory(
      MiscModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public OrmHelper get() {
    return Preconditions.checkNotNull(
        module.proporcionaOrmHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrmHelper> create(MiscModule module, Provider<Context> contextProvider) {
    return new MiscModule_ProporcionaOrmHelperFactory(module, contextProvider);
  }
}
