/*
 * Fills the four injected fields of a TallerActualFragment from the providers it is built with.
 * injectMembers takes one get() from each provider per call, and the static inject methods each
 * set a single field from a given provider.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import com.inqbarna.inqorm.DataTool;
import com.inqbarna.iqlocation.LocationHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.FavoritosManager;

import javax.inject.Provider;

public final class TallerActualFragment_MembersInjector implements MembersInjector<TallerActualFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<FavoritosManager> favoritosManagerProvider;

  private final Provider<DataTool> dataToolProvider;

  private final Provider<LocationHelper> localizacionProvider;

  public TallerActualFragment_MembersInjector(Provider<Bus> busProvider,
      Provider<FavoritosManager> favoritosManagerProvider, Provider<DataTool> dataToolProvider,
      Provider<LocationHelper> localizacionProvider) {
    this.busProvider = busProvider;
    this.favoritosManagerProvider = favoritosManagerProvider;
    this.dataToolProvider = dataToolProvider;
    this.localizacionProvider = localizacionProvider;
  }

  /**
   * create only wraps the constructor. Neither checks the providers for null, so a null provider
   * fails only when injection runs.
   */
  public static MembersInjector<TallerActualFragment> create(
      Provider<Bus> busProvider, Provider<FavoritosManager> favoritosManagerProvider,
      Provider<DataTool> dataToolProvider, Provider<LocationHelper> localizacionProvider) {
    return new TallerActualFragment_MembersInjector(busProvider, favoritosManagerProvider, dataToolProvider, localizacionProvider);
  }

  @Override
  public void injectMembers(TallerActualFragment instance) {
    // A null fragment is rejected before any provider is asked for a value, so no provider is
    // called in that case.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
    instance.favoritosManager = favoritosManagerProvider.get();
    instance.dataTool = dataToolProvider.get();
    instance.localizacion = localizacionProvider.get();
  }

  /**
   * The single-field injectors do not check the instance, so a null fragment fails on the field
   * write after the provider has been called.
   */
  public static void injectBus(TallerActualFragment instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }

  public static void injectFavoritosManager(TallerActualFragment instance,
      Provider<FavoritosManager> favoritosManagerProvider) {
    instance.favoritosManager = favoritosManagerProvider.get();
  }

  public static void injectDataTool(TallerActualFragment instance,
      Provider<DataTool> dataToolProvider) {
    instance.dataTool = dataToolProvider.get();
  }

  public static void injectLocalizacion(TallerActualFragment instance,
      Provider<LocationHelper> localizacionProvider) {
    instance.localizacion = localizacionProvider.get();
  }
}
