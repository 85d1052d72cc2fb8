/*
 * Dagger factory for the Retrofit ErrorHandler: each get asks the context provider for a Context
 * and calls ModuloSeguridad.devuelveHandlerNotificacionSeguridad, which builds a new
 * NotificadorErrorPINHandler from it. The factory caches nothing itself. A null result throws
 * NullPointerException with the given message.
 */
package es.pritafen.mk.appmovil.seguridad;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.ErrorHandler;

public final class ModuloSeguridad_DevuelveHandlerNotificacionSeguridadFactory implements Factory<ErrorHandler> {
  private final ModuloSeguridad module;

  private final Provider<Context> contextProvider;

  public ModuloSeguridad_DevuelveHandlerNotificacionSeguridadFactory(ModuloSeguridad module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ErrorHandler get() {
    return Preconditions.checkNotNull(module.devuelveHandlerNotificacionSeguridad(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ErrorHandler> create(ModuloSeguridad module, Provider<Context> contextProvider) {
    return new ModuloSeguridad_DevuelveHandlerNotificacionSeguridadFactory(module, contextProvider);
  }
}
