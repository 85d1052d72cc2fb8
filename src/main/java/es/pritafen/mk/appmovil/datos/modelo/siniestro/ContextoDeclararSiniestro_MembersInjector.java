/*
 * Fills the dataTool and servicio fields of a ContextoDeclararSiniestro from the two providers it
 * holds, which it receives through its constructor or create. injectMembers checks the target
 * first, then sets both fields in turn. The static methods set one field at a time from a provider
 * the caller supplies.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

import com.inqbarna.inqorm.DataTool;

import dagger.MembersInjector;

import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;

import javax.inject.Provider;

public final class ContextoDeclararSiniestro_MembersInjector
    implements MembersInjector<ContextoDeclararSiniestro> {
  private final Provider<DataTool> dataToolProvider;

  private final Provider<AdaptadorServicio> servicioProvider;

  public ContextoDeclararSiniestro_MembersInjector(
      Provider<DataTool> dataToolProvider, Provider<AdaptadorServicio> servicioProvider) {
    this.dataToolProvider = dataToolProvider;
    this.servicioProvider = servicioProvider;
  }

  public static MembersInjector<ContextoDeclararSiniestro> create(
      Provider<DataTool> dataToolProvider, Provider<AdaptadorServicio> servicioProvider) {
    return new ContextoDeclararSiniestro_MembersInjector(dataToolProvider, servicioProvider);
  }

  @Override
  public void injectMembers(ContextoDeclararSiniestro instance) {
    // Rejects null before any provider is asked, so no provider is called for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get again, so whether instances are shared depends on each provider.
    instance.dataTool = dataToolProvider.get();
    instance.servicio = servicioProvider.get();
  }

  /**
   * Has no null check, so a null instance fails on the field assignment after get has already been
   * called.
   */
  public static void injectDataTool(
      ContextoDeclararSiniestro instance, Provider<DataTool> dataToolProvider) {
    instance.dataTool = dataToolProvider.get();
  }

  public static void injectServicio(
      ContextoDeclararSiniestro instance, Provider<AdaptadorServicio> servicioProvider) {
    instance.servicio = servicioProvider.get();
  }
}
