package es.pritafen.mk.appmovil.datos.api;

import dagger.internal.Factory;

import es.pritafen.mk.appmovil.seguridad.AppPinControl;

import javax.inject.Provider;

import retrofit.converter.Converter;

/**
 * Builds an InterceptTokenConverter for each get() call from the wrapped Converter and
 * AppPinControl taken from the two providers. The static create method only wraps both providers
 * in a new factory.
 */
public final class InterceptTokenConverter_Factory implements Factory<InterceptTokenConverter> {
  private final Provider<Converter> internoProvider;
  private final Provider<AppPinControl> pinControlProvider;

  public InterceptTokenConverter_Factory(Provider<Converter> internoProvider, Provider<AppPinControl> pinControlProvider) {
    this.internoProvider = internoProvider;
    this.pinControlProvider = pinControlProvider;
  }

  @Override
  public InterceptTokenConverter get() {
    // A new converter is constructed on every call, so each instance keeps its own token.
    return new InterceptTokenConverter(internoProvider.get(), pinControlProvider.get());
  }

  public static Factory<InterceptTokenConverter> create(Provider<Converter> internoProvider, Provider<AppPinControl> pinControlProvider) {
    return new InterceptTokenConverter_Factory(internoProvider, pinControlProvider);
  }
}
