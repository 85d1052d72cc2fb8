/*
 * Dagger factory for AppPinControl: each get takes a ProveedorClienteSeguro from the injected
 * provider and passes it to ModuloSeguridad.appPinControl, which returns it unchanged. The factory
 * keeps no instance itself, so reuse depends on what the provider returns. A null result throws
 * NullPointerException with the given message.
 */
package es.pritafen.mk.appmovil.seguridad;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModuloSeguridad_AppPinControlFactory implements Factory<AppPinControl> {
  private final ModuloSeguridad module;

  private final Provider<ProveedorClienteSeguro> proveedorClienteSeguroProvider;

  public ModuloSeguridad_AppPinControlFactory(ModuloSeguridad module, Provider<ProveedorClienteSeguro> proveedorClienteSeguroProvider) {
    this.module = module;
    this.proveedorClienteSeguroProvider = proveedorClienteSeguroProvider;
  }

  @Override
  public AppPinControl get() {
    return Preconditions.checkNotNull(module.appPinControl(proveedorClienteSeguroProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppPinControl> create(ModuloSeguridad module, Provider<ProveedorClienteSeguro> proveedorClienteSeguroProvider) {
    return new ModuloSeguridad_AppPinControlFactory(module, proveedorClienteSeguroProvider);
  }
}
