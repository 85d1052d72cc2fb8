/*
 * Dagger factory that builds CargadorDatosBase from four providers, taking one value from each on
 * every get(). Because the constructor starts a background refresh, each instance this factory
 * creates triggers its own refresh.
 */
package es.pritafen.mk.appmovil.datos.cargadores;

import android.content.Context;

import com.inqbarna.inqorm.DataTool;

import dagger.internal.Factory;

import es.pritafen.mk.appmovil.datos.modelo.SaludManager;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;

import javax.inject.Provider;

public final class CargadorDatosBase_Factory implements Factory<CargadorDatosBase> {
  private final Provider<DataTool> dataToolProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SaludManager> saludManagerProvider;

  private final Provider<VehiculosManager> vehiculosManagerProvider;

  public CargadorDatosBase_Factory(
      Provider<DataTool> dataToolProvider,
      Provider<Context> contextProvider,
      Provider<SaludManager> saludManagerProvider,
      Provider<VehiculosManager> vehiculosManagerProvider) {
    this.dataToolProvider = dataToolProvider;
    this.contextProvider = contextProvider;
    this.saludManagerProvider = saludManagerProvider;
    this.vehiculosManagerProvider = vehiculosManagerProvider;
  }

  /**
   * Providers are read in constructor parameter order: data tool, context, health manager, vehicle
   * manager.
   */
  @Override
  public CargadorDatosBase get() {
    return new CargadorDatosBase(
        dataToolProvider.get(),
        contextProvider.get(),
        saludManagerProvider.get(),
        vehiculosManagerProvider.get());
  }

  /**
   * Static entry point that only wraps the given providers; nothing is resolved until get() is
   * called.
   */
  public static Factory<CargadorDatosBase> create(
      Provider<DataTool> dataToolProvider,
      Provider<Context> contextProvider,
      Provider<SaludManager> saludManagerProvider,
      Provider<VehiculosManager> vehiculosManagerProvider) {
    return new CargadorDatosBase_Factory(
        dataToolProvider, contextProvider, saludManagerProvider, vehiculosManagerProvider);
  }
}
