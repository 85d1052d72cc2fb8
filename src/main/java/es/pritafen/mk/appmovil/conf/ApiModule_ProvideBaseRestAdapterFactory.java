/*
 * Builds a RestAdapter on demand by taking one client supplier, one token converter and one error
 * handler from their providers and passing them to ApiModule.provideBaseRestAdapter. The
 * constructor and the static create method only store the providers, so nothing is resolved until
 * get() is called.
 */
package es.pritafen.mk.appmovil.conf;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.datos.api.InterceptTokenConverter;

import javax.inject.Provider;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * Supplies the RestAdapter from the client supplier, the token converter and the error handler.
 */
public final class ApiModule_ProvideBaseRestAdapterFactory implements Factory<RestAdapter> {
  /**
   * The module whose provideBaseRestAdapter does the real construction; this class only gathers
   * its arguments.
   */
  private final ApiModule module;

  private final Provider<Client.Provider> clienteProvider;

  private final Provider<InterceptTokenConverter> converterProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  public ApiModule_ProvideBaseRestAdapterFactory(
      ApiModule module,
      Provider<Client.Provider> clienteProvider,
      Provider<InterceptTokenConverter> converterProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    this.module = module;
    this.clienteProvider = clienteProvider;
    this.converterProvider = converterProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public RestAdapter get() {
    // Each call asks the three providers anew and then the module, so whether the adapter is
    // shared depends on how the component scopes this binding. A null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideBaseRestAdapter(
            clienteProvider.get(), converterProvider.get(), errorHandlerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestAdapter> create(
      ApiModule module,
      Provider<Client.Provider> clienteProvider,
      Provider<InterceptTokenConverter> converterProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new ApiModule_ProvideBaseRestAdapterFactory(
        module, clienteProvider, converterProvider, errorHandlerProvider);
  }
}
