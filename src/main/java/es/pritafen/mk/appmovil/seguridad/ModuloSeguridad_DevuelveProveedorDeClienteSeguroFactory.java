/*
 * Dagger factory for ProveedorClienteSeguro: each get fetches the preferences future from its
 * provider and calls ModuloSeguridad.devuelveProveedorDeClienteSeguro, which builds a new instance
 * around it. The factory caches nothing, so a single shared instance depends on how this factory
 * is wrapped. A null result throws NullPointerException with the given message.
 */
package es.pritafen.mk.appmovil.seguridad;

import android.content.SharedPreferences;

import com.google.common.util.concurrent.ListenableFuture;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModuloSeguridad_DevuelveProveedorDeClienteSeguroFactory implements Factory<ProveedorClienteSeguro> {
  private final ModuloSeguridad module;

  private final Provider<ListenableFuture<SharedPreferences>> sisPrefProvider;

  public ModuloSeguridad_DevuelveProveedorDeClienteSeguroFactory(ModuloSeguridad module, Provider<ListenableFuture<SharedPreferences>> sisPrefProvider) {
    this.module = module;
    this.sisPrefProvider = sisPrefProvider;
  }

  @Override
  public ProveedorClienteSeguro get() {
    return Preconditions.checkNotNull(module.devuelveProveedorDeClienteSeguro(sisPrefProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProveedorClienteSeguro> create(ModuloSeguridad module, Provider<ListenableFuture<SharedPreferences>> sisPrefProvider) {
    return new ModuloSeguridad_DevuelveProveedorDeClienteSeguroFactory(module, sisPrefProvider);
  }
}
