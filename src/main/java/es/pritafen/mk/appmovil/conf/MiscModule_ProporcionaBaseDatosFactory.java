/*
 * Supplies a DataTool by taking the OrmHelper from its provider and handing it to
 * MiscModule.proporcionaBaseDatos, which wraps it in a new MGSDataTool on every get(). A null
 * result from the module method throws NullPointerException with the message given.
 */
package es.pritafen.mk.appmovil.conf;

import com.inqbarna.inqorm.DataTool;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.datos.api.db.OrmHelper;

import javax.inject.Provider;

public final class MiscModule_ProporcionaBaseDatosFactory implements Factory<DataTool> {
  private final MiscModule module;

  private final Provider<OrmHelper> helperProvider;

  public MiscModule_ProporcionaBaseDatosFactory(
      MiscModule module, Provider<OrmHelper> helperProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
  }

  @Override
  public DataTool get() {
    return Preconditions.checkNotNull(
        module.proporcionaBaseDatos(helperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataTool> create(MiscModule module, Provider<OrmHelper> helperProvider) {
    return new MiscModule_ProporcionaBaseDatosFactory(module, helperProvider);
  }
}
