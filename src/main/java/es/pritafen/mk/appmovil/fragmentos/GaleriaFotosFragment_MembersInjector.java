/*
 * Fills the Picasso field of a GaleriaFotosFragment from a provider. Each injection calls get()
 * again, so the provider decides whether fragments share one instance.
 */
package es.pritafen.mk.appmovil.fragmentos;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GaleriaFotosFragment_MembersInjector
    implements MembersInjector<GaleriaFotosFragment> {
  private final Provider<Picasso> picassoProvider;

  public GaleriaFotosFragment_MembersInjector(Provider<Picasso> picassoProvider) {
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<GaleriaFotosFragment> create(Provider<Picasso> picassoProvider) {
    return new GaleriaFotosFragment_MembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(GaleriaFotosFragment instance) {
    // A null instance is rejected before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.picasso = picassoProvider.get();
  }

  /**
   * This static entry sets the same field without needing an injector object.
   */
  public static void injectPicasso(GaleriaFotosFragment instance, Provider<Picasso> picassoProvider) {
    instance.picasso = picassoProvider.get();
  }
}
