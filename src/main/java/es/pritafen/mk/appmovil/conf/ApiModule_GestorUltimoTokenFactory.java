/*
 * Dagger factory that, on each get, asks converterProvider for an InterceptTokenConverter and
 * passes it to ApiModule.gestorUltimoToken. The UltimoToken it returns is therefore whatever
 * instance that provider yields.
 */
package es.pritafen.mk.appmovil.conf;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.datos.api.InterceptTokenConverter;
import es.pritafen.mk.appmovil.datos.api.UltimoToken;

import javax.inject.Provider;

/**
 * Supplies the UltimoToken, which is the token converter itself.
 */
public final class ApiModule_GestorUltimoTokenFactory implements Factory<UltimoToken> {
  private final ApiModule module;

  private final Provider<InterceptTokenConverter> converterProvider;

  public ApiModule_GestorUltimoTokenFactory(
      ApiModule module, Provider<InterceptTokenConverter> converterProvider) {
    this.module = module;
    this.converterProvider = converterProvider;
  }

  @Override
  public UltimoToken get() {
    // If the module method returns null, this fails at once with an explicit message rather than
    // later where the value is injected.
    return Preconditions.checkNotNull(
        module.gestorUltimoToken(converterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Stores the module and the provider without calling either; the work happens only in get.
   */
  public static Factory<UltimoToken> create(
      ApiModule module, Provider<InterceptTokenConverter> converterProvider) {
    return new ApiModule_GestorUltimoTokenFactory(module, converterProvider);
  }
}
