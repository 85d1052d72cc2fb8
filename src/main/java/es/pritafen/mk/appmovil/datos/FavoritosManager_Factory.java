/*
 * Builds a FavoritosManager on each get() call, passing it the DataTool taken from the provider at
 * that moment.
 */
package es.pritafen.mk.appmovil.datos;

import com.inqbarna.inqorm.DataTool;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoritosManager_Factory implements Factory<FavoritosManager> {
  private final Provider<DataTool> dataToolProvider;

  public FavoritosManager_Factory(Provider<DataTool> dataToolProvider) {
    this.dataToolProvider = dataToolProvider;
  }

  @Override
  public FavoritosManager get() {
    return new FavoritosManager(dataToolProvider.get());
  }

  public static Factory<FavoritosManager> create(Provider<DataTool> dataToolProvider) {
    return new FavoritosManager_Factory(dataToolProvider);
  }
}
