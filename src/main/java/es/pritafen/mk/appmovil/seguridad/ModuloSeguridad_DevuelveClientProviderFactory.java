/*
 * Dagger factory for Client.Provider: each get takes a ProveedorClienteSeguro from the injected
 * provider and hands it to ModuloSeguridad.devuelveClientProvider, which returns that same object.
 * The factory caches nothing, so whether callers share one client provider depends on the provider
 * passed in. A null result throws NullPointerException with the given message.
 */
package es.pritafen.mk.appmovil.seguridad;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.client.Client;

public final class ModuloSeguridad_DevuelveClientProviderFactory implements Factory<Client.Provider> {
  private final ModuloSeguridad module;

  private final Provider<ProveedorClienteSeguro> proveedorClienteSeguroProvider;

  public ModuloSeguridad_DevuelveClientProviderFactory(ModuloSeguridad module, Provider<ProveedorClienteSeguro> proveedorClienteSeguroProvider) {
    this.module = module;
    this.proveedorClienteSeguroProvider = proveedorClienteSeguroProvider;
  }

  @Override
  public Client.Provider get() {
    return Preconditions.checkNotNull(module.devuelveClientProvider(proveedorClienteSeguroProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Client.Provider> create(ModuloSeguridad module, Provider<ProveedorClienteSeguro> proveedorClienteSeguroProvider) {
    return new ModuloSeguridad_DevuelveClientProviderFactory(module, proveedorClienteSeguroProvider);
  }
}
