/*
 * Builds a ControladorDispositivos by resolving a DataTool from its provider and passing it to
 * AppModule.proveeControladorDispositivos; nothing is resolved until get() is called.
 */
package es.pritafen.mk.appmovil.conf;

import com.inqbarna.inqorm.DataTool;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.ag.basedatos.dispositivos.ControladorDispositivos;

import javax.inject.Provider;

/**
 * Supplies the ControladorDispositivos over a DataTool.
 */
public final class AppModule_ProveeControladorDispositivosFactory implements Factory<ControladorDispositivos> {
  private final AppModule module;

  /**
   * Asked once per get(); which DataTool instance it returns depends on how that binding is scoped
   * in the component.
   */
  private final Provider<DataTool> dataToolProvider;

  public AppModule_ProveeControladorDispositivosFactory(
      AppModule module, Provider<DataTool> dataToolProvider) {
    this.module = module;
    this.dataToolProvider = dataToolProvider;
  }

  @Override
  public ControladorDispositivos get() {
    // A null from the module becomes a NullPointerException carrying the message below, so callers
    // never receive null from this factory.
    return Preconditions.checkNotNull(
        module.proveeControladorDispositivos(dataToolProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ControladorDispositivos> create(
      AppModule module, Provider<DataTool> dataToolProvider) {
    return new AppModule_ProveeControladorDispositivosFactory(module, dataToolProvider);
  }
}
