/*
 * Builds a VehiculosManager by resolving a DataTool, an AdaptadorServicio and a LocationHelper, in
 * that order, and passing them to AppModule.proveeManagerDeVehiculo, which also adds the App held
 * by the module. The providers are touched only when get() runs, so creating the factory resolves
 * none of them.
 */
package es.pritafen.mk.appmovil.conf;

import com.inqbarna.inqorm.DataTool;
import com.inqbarna.iqlocation.LocationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;

import javax.inject.Provider;

/**
 * Supplies the VehiculosManager from the DataTool, the service and the UI LocationHelper.
 */
public final class AppModule_ProveeManagerDeVehiculoFactory implements Factory<VehiculosManager> {
  private final AppModule module;

  private final Provider<DataTool> dataToolProvider;

  private final Provider<AdaptadorServicio> servicioProvider;

  /**
   * Must supply the LocalizacionUI-qualified helper, because the module method's parameter carries
   * that qualifier.
   */
  private final Provider<LocationHelper> locationHelperProvider;

  public AppModule_ProveeManagerDeVehiculoFactory(
      AppModule module,
      Provider<DataTool> dataToolProvider,
      Provider<AdaptadorServicio> servicioProvider,
      Provider<LocationHelper> locationHelperProvider) {
    this.module = module;
    this.dataToolProvider = dataToolProvider;
    this.servicioProvider = servicioProvider;
    this.locationHelperProvider = locationHelperProvider;
  }

  @Override
  public VehiculosManager get() {
    // Arguments are evaluated left to right, so a failing DataTool provider stops the build before
    // the service or location providers are asked.
    return Preconditions.checkNotNull(
        module.proveeManagerDeVehiculo(
            dataToolProvider.get(), servicioProvider.get(), locationHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VehiculosManager> create(
      AppModule module,
      Provider<DataTool> dataToolProvider,
      Provider<AdaptadorServicio> servicioProvider,
      Provider<LocationHelper> locationHelperProvider) {
    return new AppModule_ProveeManagerDeVehiculoFactory(
        module, dataToolProvider, servicioProvider, locationHelperProvider);
  }
}
