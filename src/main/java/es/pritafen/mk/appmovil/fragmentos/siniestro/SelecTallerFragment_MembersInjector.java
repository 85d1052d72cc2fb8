/*
 * Fills SelecTallerFragment's bus field from a Provider, taking a fresh provider value on each
 * call. injectMembers rejects a null instance with NullPointerException.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelecTallerFragment_MembersInjector implements MembersInjector<SelecTallerFragment> {
  private final Provider<Bus> busProvider;

  public SelecTallerFragment_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<SelecTallerFragment> create(Provider<Bus> busProvider) {
    return new SelecTallerFragment_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(SelecTallerFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  /**
   * Static variant that does the same assignment without the null check.
   */
  public static void injectBus(SelecTallerFragment instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
