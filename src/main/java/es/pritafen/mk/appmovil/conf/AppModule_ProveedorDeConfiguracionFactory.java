/*
 * Supplies a Configuracion by calling AppModule.proveedorDeConfiguracion with the preferences
 * future taken from the injected provider, passed on without waiting for it to complete. Each
 * get() calls the module method again and keeps nothing, so any sharing of one instance must be
 * arranged by the caller; a null result throws NullPointerException.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.SharedPreferences;

import com.google.common.util.concurrent.ListenableFuture;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProveedorDeConfiguracionFactory implements Factory<Configuracion> {
  private final AppModule module;

  private final Provider<ListenableFuture<SharedPreferences>> prefsProvider;

  public AppModule_ProveedorDeConfiguracionFactory(
      AppModule module, Provider<ListenableFuture<SharedPreferences>> prefsProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public Configuracion get() {
    return Preconditions.checkNotNull(
        module.proveedorDeConfiguracion(prefsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Configuracion> create(
      AppModule module, Provider<ListenableFuture<SharedPreferences>> prefsProvider) {
    return new AppModule_ProveedorDeConfiguracionFactory(module, prefsProvider);
  }
}
