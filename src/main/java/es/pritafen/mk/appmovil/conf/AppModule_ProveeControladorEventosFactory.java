/*
 * Builds a ControladorEventos from a DataTool that is resolved at get() time and handed to
 * AppModule.proveeControladorEventos.
 */
package es.pritafen.mk.appmovil.conf;

import com.inqbarna.inqorm.DataTool;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.ag.basedatos.eventos.ControladorEventos;

import javax.inject.Provider;

/**
 * Supplies the ControladorEventos over a DataTool.
 */
public final class AppModule_ProveeControladorEventosFactory implements Factory<ControladorEventos> {
  private final AppModule module;

  /**
   * Resolved again on each get(); the factory keeps no instance of its own.
   */
  private final Provider<DataTool> dataToolProvider;

  public AppModule_ProveeControladorEventosFactory(
      AppModule module, Provider<DataTool> dataToolProvider) {
    this.module = module;
    this.dataToolProvider = dataToolProvider;
  }

  @Override
  public ControladorEventos get() {
    // Rejects a null controller with NullPointerException instead of returning it.
    return Preconditions.checkNotNull(
        module.proveeControladorEventos(dataToolProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ControladorEventos> create(
      AppModule module, Provider<DataTool> dataToolProvider) {
    return new AppModule_ProveeControladorEventosFactory(module, dataToolProvider);
  }
}
