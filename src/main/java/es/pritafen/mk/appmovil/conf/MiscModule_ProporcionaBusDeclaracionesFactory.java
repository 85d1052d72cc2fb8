/*
 * Supplies the Otto Bus by calling MiscModule.proporcionaBusDeclaraciones on each get(), which
 * builds a new bus named declaraciones every time; a null result throws NullPointerException.
 */
package es.pritafen.mk.appmovil.conf;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MiscModule_ProporcionaBusDeclaracionesFactory implements Factory<Bus> {
  private final MiscModule module;

  public MiscModule_ProporcionaBusDeclaracionesFactory(MiscModule module) {
    this.module = module;
  }

  @Override
  public Bus get() {
    return Preconditions.checkNotNull(
        module.proporcionaBusDeclaraciones(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Bus> create(MiscModule module) {
    return new MiscModule_ProporcionaBusDeclaracionesFactory(module);
  }
}
