/*
 * Sets ParkingFragment's picasso field from a Provider. It calls get() on each injection, so
 * whether the same Picasso is shared depends on how the provider is configured.
 */
package es.pritafen.mk.appmovil.fragmentos;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParkingFragment_MembersInjector implements MembersInjector<ParkingFragment> {
  private final Provider<Picasso> picassoProvider;

  public ParkingFragment_MembersInjector(Provider<Picasso> picassoProvider) {
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<ParkingFragment> create(
      Provider<Picasso> picassoProvider) {
    return new ParkingFragment_MembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(ParkingFragment instance) {
    // A null target is rejected with an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.picasso = picassoProvider.get();
  }

  /**
   * Static form that injects the field directly, without creating an injector instance.
   */
  public static void injectPicasso(
      ParkingFragment instance, Provider<Picasso> picassoProvider) {
    instance.picasso = picassoProvider.get();
  }
}
