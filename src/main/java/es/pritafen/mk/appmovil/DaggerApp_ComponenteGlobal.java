/*
 * Builds and holds the application's object graph. The Builder collects module instances and the
 * App.ComponentePrefs dependency. The private constructor then wires one Provider per binding, in
 * dependency order, and the public accessor methods hand out objects from those providers. A
 * provider wrapped in DoubleCheck creates its object on the first get() and returns that same
 * object afterwards; the others call their factory again on every get(). Field injection goes
 * through InjectorImpl, which obtenInjector creates on demand and which reads the outer
 * component's provider fields, so memoized objects are shared between the accessors and the
 * injected targets.
 */
package es.pritafen.mk.appmovil;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.util.concurrent.ListenableFuture;
import com.inqbarna.inqorm.DataTool;
import com.inqbarna.iqlocation.LocationHelper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import es.pritafen.mk.appmovil.actividades.FiltroAhorroCombustibleActivity;
import es.pritafen.mk.appmovil.actividades.FiltroEspecialidadActivity;
import es.pritafen.mk.appmovil.actividades.HomeActivity;
import es.pritafen.mk.appmovil.actividades.HomeActivity_MembersInjector;
import es.pritafen.mk.appmovil.actividades.SeleccionManualGeoActivity;
import es.pritafen.mk.appmovil.actividades.SeleccionManualGeoActivity_MembersInjector;
import es.pritafen.mk.appmovil.actividades.ViajesActivity;
import es.pritafen.mk.appmovil.actividades.ViajesDetalleActivity;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity_MembersInjector;
import es.pritafen.mk.appmovil.actividades.siniestro.DeclararSiniestroActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.DeclararSiniestroActivity_MembersInjector;
import es.pritafen.mk.appmovil.actividades.siniestro.SeleccionTipoSiniestroActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.SeleccionTipoSiniestroActivity_MembersInjector;
import es.pritafen.mk.appmovil.ag.basedatos.dispositivos.ControladorDispositivos;
import es.pritafen.mk.appmovil.ag.basedatos.eventos.ControladorEventos;
import es.pritafen.mk.appmovil.conf.ApiModule;
import es.pritafen.mk.appmovil.conf.ApiModule_GestorUltimoTokenFactory;
import es.pritafen.mk.appmovil.conf.ApiModule_ProvideBaseConverterFactory;
import es.pritafen.mk.appmovil.conf.ApiModule_ProvideBaseRestAdapterFactory;
import es.pritafen.mk.appmovil.conf.ApiModule_ProvideMapperFactory;
import es.pritafen.mk.appmovil.conf.ApiModule_ProvideServiceFactory;
import es.pritafen.mk.appmovil.conf.AppModule;
import es.pritafen.mk.appmovil.conf.AppModule_CacheDeDeteccionFactory;
import es.pritafen.mk.appmovil.conf.AppModule_ProveeControladorDispositivosFactory;
import es.pritafen.mk.appmovil.conf.AppModule_ProveeControladorEventosFactory;
import es.pritafen.mk.appmovil.conf.AppModule_ProveeManagerDeVehiculoFactory;
import es.pritafen.mk.appmovil.conf.AppModule_ProveedorDeConfiguracionFactory;
import es.pritafen.mk.appmovil.conf.AppModule_ProvideAppContextFactory;
import es.pritafen.mk.appmovil.conf.Configuracion;
import es.pritafen.mk.appmovil.conf.MiscModule;
import es.pritafen.mk.appmovil.conf.MiscModule_ProporcionaBaseDatosFactory;
import es.pritafen.mk.appmovil.conf.MiscModule_ProporcionaBusDeclaracionesFactory;
import es.pritafen.mk.appmovil.conf.MiscModule_ProporcionaLocationHelperFactory;
import es.pritafen.mk.appmovil.conf.MiscModule_ProporcionaLocationViajesFactory;
import es.pritafen.mk.appmovil.conf.MiscModule_ProporcionaOrmHelperFactory;
import es.pritafen.mk.appmovil.conf.MiscModule_ProvideFactoriaProcesadorFactory;
import es.pritafen.mk.appmovil.conf.MiscModule_ProvidePicassoFactory;
import es.pritafen.mk.appmovil.conf.NetModule;
import es.pritafen.mk.appmovil.conf.NetModule_ProvideOkHttpFactory;
import es.pritafen.mk.appmovil.datos.FavoritosManager;
import es.pritafen.mk.appmovil.datos.FavoritosManager_Factory;
import es.pritafen.mk.appmovil.datos.ManejadorPeticionesLocales;
import es.pritafen.mk.appmovil.datos.ManejadorPeticionesLocales_Factory;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.InterceptTokenConverter;
import es.pritafen.mk.appmovil.datos.api.InterceptTokenConverter_Factory;
import es.pritafen.mk.appmovil.datos.api.UltimoToken;
import es.pritafen.mk.appmovil.datos.api.db.OrmHelper;
import es.pritafen.mk.appmovil.datos.cargadores.CargadorDatosBase;
import es.pritafen.mk.appmovil.datos.cargadores.CargadorDatosBase_Factory;
import es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader;
import es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader_MembersInjector;
import es.pritafen.mk.appmovil.datos.modelo.AlertasManager;
import es.pritafen.mk.appmovil.datos.modelo.AlertasManager_Factory;
import es.pritafen.mk.appmovil.datos.modelo.SaludManager;
import es.pritafen.mk.appmovil.datos.modelo.SaludManager_Factory;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.AutoFragment;
import es.pritafen.mk.appmovil.fragmentos.AutoFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.FAQFragment;
import es.pritafen.mk.appmovil.fragmentos.FAQFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.GaleriaFotosFragment;
import es.pritafen.mk.appmovil.fragmentos.GaleriaFotosFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.LoginDebilFragment;
import es.pritafen.mk.appmovil.fragmentos.LoginDebilFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.ParkingFragment;
import es.pritafen.mk.appmovil.fragmentos.ParkingFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresBuscadorFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresBuscadorFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresFavoritosFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresFavoritosFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresMapaFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresMapaFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.SaludFragment;
import es.pritafen.mk.appmovil.fragmentos.SaludFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.SiguenosFragment;
import es.pritafen.mk.appmovil.fragmentos.SiguenosFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.SolicitarLlamadaFragment;
import es.pritafen.mk.appmovil.fragmentos.VehiculoAnadirFragment;
import es.pritafen.mk.appmovil.fragmentos.VehiculoAnadirFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.ViajesFragment;
import es.pritafen.mk.appmovil.fragmentos.alertas.AlertasAnadirFragment;
import es.pritafen.mk.appmovil.fragmentos.alertas.AlertasAnadirFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.alertas.AlertasFragment;
import es.pritafen.mk.appmovil.fragmentos.alertas.AlertasFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.siniestro.EnvioDeclaracionFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.EnvioDeclaracionFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.siniestro.OcurrenciaFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.OcurrenciaFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.siniestro.SelecTallerFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.SelecTallerFragment_MembersInjector;
import es.pritafen.mk.appmovil.fragmentos.siniestro.TallerActualFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.TallerActualFragment_MembersInjector;
import es.pritafen.mk.appmovil.seguridad.AppPinControl;
import es.pritafen.mk.appmovil.seguridad.ModuloSeguridad;
import es.pritafen.mk.appmovil.seguridad.ModuloSeguridad_AppPinControlFactory;
import es.pritafen.mk.appmovil.seguridad.ModuloSeguridad_DevuelveClientProviderFactory;
import es.pritafen.mk.appmovil.seguridad.ModuloSeguridad_DevuelveHandlerNotificacionSeguridadFactory;
import es.pritafen.mk.appmovil.seguridad.ModuloSeguridad_DevuelveProveedorDeClienteSeguroFactory;
import es.pritafen.mk.appmovil.servicioDescargas.ServicioDeDescargas;
import es.pritafen.mk.appmovil.servicioDescargas.ServicioDeDescargas_MembersInjector;
import es.pritafen.mk.appmovil.utils.ReceptorEventos;
import es.pritafen.mk.appmovil.utils.ReceptorEventos_MembersInjector;
import es.pritafen.mk.appmovil.utils.ServicioParaAlarmas;
import es.pritafen.mk.appmovil.utils.ServicioParaAlarmas_MembersInjector;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager_Factory;
import es.pritafen.mk.appmovil.viajes.FactoriaProcesador;
import es.pritafen.mk.appmovil.viajes.SlotDeteccion;

import javax.inject.Provider;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

/**
 * Implements App.ComponenteGlobal. The constructor is private, so instances come only from
 * Builder.build(), after the required inputs have been checked.
 */
public final class DaggerApp_ComponenteGlobal implements App.ComponenteGlobal {
  /**
   * Not memoized: each get() asks the ComponentePrefs dependency again. Consumers that are
   * memoized, such as the secure client provider and Configuracion, keep whatever they received on
   * their first build.
   */
  private Provider<ListenableFuture<SharedPreferences>> getPreferenciasSistemaProvider;

  /**
   * Declared without a type argument. It is memoized, so devuelveClientProvider and
   * appPinControlProvider both receive the same single instance.
   */
  private Provider devuelveProveedorDeClienteSeguroProvider;

  /**
   * Not memoized. Its only consumer is provideBaseRestAdapterProvider.
   */
  private Provider<Client.Provider> devuelveClientProvider;

  /**
   * Memoized ObjectMapper. The base converter and the AdaptadorServicio factory share this one
   * mapper instance.
   */
  private Provider<ObjectMapper> provideMapperProvider;

  /**
   * Not memoized. Its only consumer is interceptTokenConverterProvider.
   */
  private Provider<Converter> provideBaseConverterProvider;

  /**
   * Not memoized: every pinControl() call and every other get() runs ModuloSeguridad's provider
   * method again.
   */
  private Provider<AppPinControl> appPinControlProvider;

  /**
   * Memoized. The RestAdapter and the UltimoToken holder both receive this same converter
   * instance.
   */
  private Provider<InterceptTokenConverter> interceptTokenConverterProvider;

  /**
   * Not memoized. AppModule's context method runs on each get(), and nearly every Android-facing
   * binding below depends on it.
   */
  private Provider<Context> provideAppContextProvider;

  /**
   * Memoized ErrorHandler, built from the app context and passed to the base RestAdapter.
   */
  private Provider<ErrorHandler> devuelveHandlerNotificacionSeguridadProvider;

  /**
   * Not memoized. Its only consumer is the memoized provideServiceProvider.
   */
  private Provider<RestAdapter> provideBaseRestAdapterProvider;

  /**
   * Not memoized. It is built from the shared interceptTokenConverter, and its only consumer is
   * provideServiceProvider.
   */
  private Provider<UltimoToken> gestorUltimoTokenProvider;

  /**
   * Memoized AdaptadorServicio. Several managers, the local-request handler and a number of
   * injected screens all receive this one instance.
   */
  private Provider<AdaptadorServicio> provideServiceProvider;

  /**
   * First of two separate LocationHelper bindings. This one takes only the context, while
   * proporcionaLocationViajesProvider also takes Configuracion, and each is memoized on its own.
   */
  private Provider<LocationHelper> proporcionaLocationHelperProvider;

  private Provider<Configuracion> proveedorDeConfiguracionProvider;

  /**
   * LocationHelper binding returned by localizacionViajes(). It is kept apart from
   * proporcionaLocationHelperProvider even though both have the same type.
   */
  private Provider<LocationHelper> proporcionaLocationViajesProvider;

  /**
   * Memoized OrmHelper. Its only consumer is proporcionaBaseDatosProvider, so every DataTool is
   * built over this one helper.
   */
  private Provider<OrmHelper> proporcionaOrmHelperProvider;

  /**
   * Not memoized: each consumer's get() runs MiscModule's DataTool method again, all over the
   * single shared OrmHelper.
   */
  private Provider<DataTool> proporcionaBaseDatosProvider;

  /**
   * Memoized; built from a DataTool taken from the unmemoized provider above.
   */
  private Provider<FavoritosManager> favoritosManagerProvider;

  /**
   * Memoized VehiculosManager, combining the DataTool, the API service and the plain
   * LocationHelper.
   */
  private Provider<VehiculosManager> proveeManagerDeVehiculoProvider;

  /**
   * Memoized. cargadorDatosBaseProvider receives this same instance.
   */
  private Provider<SaludManager> saludManagerProvider;

  /**
   * Memoized. It is built from the same SaludManager and VehiculosManager instances that the
   * accessors return.
   */
  private Provider<CargadorDatosBase> cargadorDatosBaseProvider;

  /**
   * Memoized cache built from Configuracion. Its only consumer is FactoriaProcesador.
   */
  private Provider<SlotDeteccion.Cache> cacheDeDeteccionProvider;

  /**
   * Not memoized: each factoriaProcesador() call runs the module method again, while reusing the
   * single Configuracion and Cache.
   */
  private Provider<FactoriaProcesador> provideFactoriaProcesadorProvider;

  /**
   * Memoized. App, several activities and several fragments receive this one analytics manager.
   */
  private Provider<GoogleAnalyticsManager> googleAnalyticsManagerProvider;

  private Provider<ControladorDispositivos> proveeControladorDispositivosProvider;

  private Provider<ControladorEventos> proveeControladorEventosProvider;

  private Provider<AlertasManager> alertasManagerProvider;

  /**
   * Memoized Bus. TallerActualFragment and SelecTallerFragment are injected with the same
   * instance, so events posted by one reach subscribers in the other.
   */
  private Provider<Bus> proporcionaBusDeclaracionesProvider;

  /**
   * Not memoized. Its only consumer is the memoized Picasso provider.
   */
  private Provider<OkHttpClient> provideOkHttpProvider;

  /**
   * Built with a no-op members injector, so its only input is the constructor argument taken from
   * provideServiceProvider.
   */
  private Provider<ManejadorPeticionesLocales> manejadorPeticionesLocalesProvider;

  /**
   * Memoized Picasso, fed the app context, an OkHttpClient and the local-request handler.
   */
  private Provider<Picasso> providePicassoProvider;

  /**
   * Reads the builder once, inside initialize. Module references and the ComponentePrefs
   * dependency are captured there, so later changes to the builder do not reach this component.
   */
  private DaggerApp_ComponenteGlobal(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for creating the component. Set appModule and componentePrefs on the returned
   * Builder before calling build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create(...) receives the current value of a provider field. A line moved
   * above the lines that assign its inputs would pass null to its factory. For example,
   * interceptTokenConverterProvider at 244 needs provideBaseConverterProvider (237) and
   * appPinControlProvider (240) to be assigned first.
   */
  private void initialize(final Builder builder) {

    // Adapts the ComponentePrefs dependency into a Provider, so bindings inside this component can
    // depend on its preferences future.
    this.getPreferenciasSistemaProvider = new Factory<ListenableFuture<SharedPreferences>>() {
      // Captured when the factory is created. Rebuilding or reusing the Builder afterwards does
      // not change which dependency this factory calls.
      private final App.ComponentePrefs componentePrefs = builder.componentePrefs;

      @Override
      public ListenableFuture<SharedPreferences> get() {
        // If getPreferenciasSistema() returns null, checkNotNull throws a NullPointerException
        // with this message rather than passing null into the graph.
        return Preconditions.checkNotNull(
            componentePrefs.getPreferenciasSistema(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // DoubleCheck memoizes with double-checked locking. The module method runs on the first get(),
    // and later get() calls from any thread return that result.
    this.devuelveProveedorDeClienteSeguroProvider =
        DoubleCheck.provider(
            ModuloSeguridad_DevuelveProveedorDeClienteSeguroFactory.create(
                builder.moduloSeguridad, getPreferenciasSistemaProvider));

    this.devuelveClientProvider =
        ModuloSeguridad_DevuelveClientProviderFactory.create(
            builder.moduloSeguridad, devuelveProveedorDeClienteSeguroProvider);

    this.provideMapperProvider =
        DoubleCheck.provider(ApiModule_ProvideMapperFactory.create(builder.apiModule));

    this.provideBaseConverterProvider =
        ApiModule_ProvideBaseConverterFactory.create(builder.apiModule, provideMapperProvider);

    this.appPinControlProvider =
        ModuloSeguridad_AppPinControlFactory.create(
            builder.moduloSeguridad, devuelveProveedorDeClienteSeguroProvider);

    // Memoized so that the RestAdapter built at 257 and the UltimoToken built at 264 share one
    // converter instead of holding separate copies.
    this.interceptTokenConverterProvider =
        DoubleCheck.provider(
            InterceptTokenConverter_Factory.create(
                provideBaseConverterProvider, appPinControlProvider));

    this.provideAppContextProvider =
        AppModule_ProvideAppContextFactory.create(builder.appModule);

    this.devuelveHandlerNotificacionSeguridadProvider =
        DoubleCheck.provider(
            ModuloSeguridad_DevuelveHandlerNotificacionSeguridadFactory.create(
                builder.moduloSeguridad, provideAppContextProvider));

    this.provideBaseRestAdapterProvider =
        ApiModule_ProvideBaseRestAdapterFactory.create(
            builder.apiModule,
            devuelveClientProvider,
            interceptTokenConverterProvider,
            devuelveHandlerNotificacionSeguridadProvider);

    this.gestorUltimoTokenProvider =
        ApiModule_GestorUltimoTokenFactory.create(
            builder.apiModule, interceptTokenConverterProvider);

    // Wrapping this in DoubleCheck means the unmemoized adapter and token providers feeding it are
    // reached only when the service is first created.
    this.provideServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideServiceFactory.create(
                builder.apiModule,
                provideBaseRestAdapterProvider,
                provideMapperProvider,
                gestorUltimoTokenProvider));

    this.proporcionaLocationHelperProvider =
        DoubleCheck.provider(
            MiscModule_ProporcionaLocationHelperFactory.create(
                builder.miscModule, provideAppContextProvider));

    this.proveedorDeConfiguracionProvider =
        DoubleCheck.provider(
            AppModule_ProveedorDeConfiguracionFactory.create(
                builder.appModule, getPreferenciasSistemaProvider));

    this.proporcionaLocationViajesProvider =
        DoubleCheck.provider(
            MiscModule_ProporcionaLocationViajesFactory.create(
                builder.miscModule,
                provideAppContextProvider,
                proveedorDeConfiguracionProvider));

    this.proporcionaOrmHelperProvider =
        DoubleCheck.provider(
            MiscModule_ProporcionaOrmHelperFactory.create(
                builder.miscModule, provideAppContextProvider));

    // Left unwrapped, so a DataTool is requested anew for each consumer created below, while the
    // OrmHelper under it stays single.
    this.proporcionaBaseDatosProvider =
        MiscModule_ProporcionaBaseDatosFactory.create(
            builder.miscModule, proporcionaOrmHelperProvider);

    this.favoritosManagerProvider =
        DoubleCheck.provider(FavoritosManager_Factory.create(proporcionaBaseDatosProvider));

    this.proveeManagerDeVehiculoProvider =
        DoubleCheck.provider(
            AppModule_ProveeManagerDeVehiculoFactory.create(
                builder.appModule,
                proporcionaBaseDatosProvider,
                provideServiceProvider,
                proporcionaLocationHelperProvider));

    this.saludManagerProvider =
        DoubleCheck.provider(
            SaludManager_Factory.create(proporcionaBaseDatosProvider, provideServiceProvider));

    // Declared after saludManagerProvider and proveeManagerDeVehiculoProvider because it takes
    // both as inputs.
    this.cargadorDatosBaseProvider =
        DoubleCheck.provider(
            CargadorDatosBase_Factory.create(
                proporcionaBaseDatosProvider,
                provideAppContextProvider,
                saludManagerProvider,
                proveeManagerDeVehiculoProvider));

    this.cacheDeDeteccionProvider =
        DoubleCheck.provider(
            AppModule_CacheDeDeteccionFactory.create(
                builder.appModule, proveedorDeConfiguracionProvider));

    this.provideFactoriaProcesadorProvider =
        MiscModule_ProvideFactoriaProcesadorFactory.create(
            builder.miscModule, proveedorDeConfiguracionProvider, cacheDeDeteccionProvider);

    this.googleAnalyticsManagerProvider =
        DoubleCheck.provider(GoogleAnalyticsManager_Factory.create(provideAppContextProvider));

    this.proveeControladorDispositivosProvider =
        DoubleCheck.provider(
            AppModule_ProveeControladorDispositivosFactory.create(
                builder.appModule, proporcionaBaseDatosProvider));

    this.proveeControladorEventosProvider =
        DoubleCheck.provider(
            AppModule_ProveeControladorEventosFactory.create(
                builder.appModule, proporcionaBaseDatosProvider));

    this.alertasManagerProvider =
        DoubleCheck.provider(
            AlertasManager_Factory.create(proporcionaBaseDatosProvider, provideAppContextProvider));

    this.proporcionaBusDeclaracionesProvider =
        DoubleCheck.provider(MiscModule_ProporcionaBusDeclaracionesFactory.create(builder.miscModule));

    this.provideOkHttpProvider =
        NetModule_ProvideOkHttpFactory.create(builder.netModule, provideAppContextProvider);

    // MembersInjectors.noOp() leaves the created handler's fields untouched, so it gets no field
    // injection after construction.
    this.manejadorPeticionesLocalesProvider =
        ManejadorPeticionesLocales_Factory.create(
            MembersInjectors.<ManejadorPeticionesLocales>noOp(), provideServiceProvider);

    // Last step, since Picasso depends on the OkHttp and local-request providers assigned just
    // above.
    this.providePicassoProvider =
        DoubleCheck.provider(
            MiscModule_ProvidePicassoFactory.create(
                builder.miscModule,
                provideAppContextProvider,
                provideOkHttpProvider,
                manejadorPeticionesLocalesProvider));
  }

  /**
   * The first call creates the service from its module inputs, and later calls return that same
   * instance.
   */
  @Override
  public AdaptadorServicio adaptadorServicio() {
    return provideServiceProvider.get();
  }

  @Override
  public LocationHelper locationHelper() {
    return proporcionaLocationHelperProvider.get();
  }

  @Override
  public LocationHelper localizacionViajes() {
    return proporcionaLocationViajesProvider.get();
  }

  @Override
  public FavoritosManager managerDeFavoritos() {
    return favoritosManagerProvider.get();
  }

  /**
   * Not memoized, so two calls each run the module's AppPinControl method. The secure client
   * provider they receive is the same memoized instance.
   */
  @Override
  public AppPinControl pinControl() {
    return appPinControlProvider.get();
  }

  /**
   * Memoized: calling managerDeVehiculos() twice returns the same object both times. By contrast,
   * calling dataTool() twice runs the DataTool module method twice.
   */
  @Override
  public VehiculosManager managerDeVehiculos() {
    return proveeManagerDeVehiculoProvider.get();
  }

  @Override
  public SaludManager managerSalud() {
    return saludManagerProvider.get();
  }

  /**
   * Returns a new get() from the unmemoized DataTool provider on every call.
   */
  @Override
  public DataTool dataTool() {
    return proporcionaBaseDatosProvider.get();
  }

  @Override
  public CargadorDatosBase datosBase() {
    return cargadorDatosBaseProvider.get();
  }

  /**
   * Not memoized. The result is rebuilt per call but shares the single Configuracion and detection
   * cache.
   */
  @Override
  public FactoriaProcesador factoriaProcesador() {
    return provideFactoriaProcesadorProvider.get();
  }

  /**
   * Memoized Configuracion, created once from the preferences future supplied by ComponentePrefs.
   */
  @Override
  public Configuracion configuracion() {
    return proveedorDeConfiguracionProvider.get();
  }

  @Override
  public GoogleAnalyticsManager analyticManager() {
    return googleAnalyticsManagerProvider.get();
  }

  @Override
  public ControladorDispositivos controladorDispositivos() {
    return proveeControladorDispositivosProvider.get();
  }

  @Override
  public ControladorEventos controladorEventos() {
    return proveeControladorEventosProvider.get();
  }

  /**
   * Creates a fresh InjectorImpl, and with it fresh members injectors, on every call. All of them
   * read this component's provider fields, so the objects they inject still come from the same
   * memoized providers.
   */
  @Override
  public App.Injector obtenInjector() {
    return new InjectorImpl();
  }

  /**
   * Collects the inputs for build(). Four modules have no-argument defaults, while AppModule and
   * ComponentePrefs must be supplied.
   */
  public static final class Builder {
    private MiscModule miscModule;

    private AppModule appModule;

    private ModuloSeguridad moduloSeguridad;

    private NetModule netModule;

    private ApiModule apiModule;

    private App.ComponentePrefs componentePrefs;

    private Builder() {}

    /**
     * Can be called more than once. Each call builds a separate component whose DoubleCheck
     * providers hold their own instances, although the module objects are shared through this
     * Builder.
     */
    public App.ComponenteGlobal build() {
      // Missing optional modules are created here and stored on the Builder, so a second build()
      // reuses these same module objects.
      if (moduloSeguridad == null) {
        this.moduloSeguridad = new ModuloSeguridad();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      // AppModule has no default, so build() fails here with an IllegalStateException naming the
      // class if appModule(...) was never called.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (miscModule == null) {
        this.miscModule = new MiscModule();
      }
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      // ComponentePrefs is a component dependency with no default, and its absence also stops
      // build() with an IllegalStateException.
      if (componentePrefs == null) {
        throw new IllegalStateException(
            App.ComponentePrefs.class.getCanonicalName() + " must be set");
      }
      return new DaggerApp_ComponenteGlobal(this);
    }

    /**
     * Rejects null at once with a NullPointerException. Calling it again replaces the earlier
     * module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder moduloSeguridad(ModuloSeguridad moduloSeguridad) {
      this.moduloSeguridad = Preconditions.checkNotNull(moduloSeguridad);
      return this;
    }

    public Builder miscModule(MiscModule miscModule) {
      this.miscModule = Preconditions.checkNotNull(miscModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * Rejects null at once, so a null dependency cannot be stored and slip past the check in
     * build().
     */
    public Builder componentePrefs(App.ComponentePrefs componentePrefs) {
      this.componentePrefs = Preconditions.checkNotNull(componentePrefs);
      return this;
    }
  }

  /**
   * Inner class, so it reads the enclosing component's providers. The injecta overload that runs
   * is chosen at compile time from the argument's declared type, not from its runtime class.
   */
  private final class InjectorImpl implements App.Injector {
    private MembersInjector<App> appMembersInjector;

    private MembersInjector<HomeActivity> homeActivityMembersInjector;

    private MembersInjector<PuntosInteresLoader> puntosInteresLoaderMembersInjector;

    private MembersInjector<PuntoInteresBuscadorFragment>
        puntoInteresBuscadorFragmentMembersInjector;

    private MembersInjector<PuntoInteresFavoritosFragment>
        puntoInteresFavoritosFragmentMembersInjector;

    private MembersInjector<PuntoInteresMapaFragment> puntoInteresMapaFragmentMembersInjector;

    private MembersInjector<AlertasAnadirFragment> alertasAnadirFragmentMembersInjector;

    private MembersInjector<ReceptorEventos> receptorEventosMembersInjector;

    private MembersInjector<OcurrenciaFragment> ocurrenciaFragmentMembersInjector;

    private MembersInjector<ServicioDeDescargas> servicioDeDescargasMembersInjector;

    private MembersInjector<AlertasFragment> alertasFragmentMembersInjector;

    private MembersInjector<TallerActualFragment> tallerActualFragmentMembersInjector;

    private MembersInjector<SelecTallerFragment> selecTallerFragmentMembersInjector;

    private MembersInjector<LoginDebilFragment> loginDebilFragmentMembersInjector;

    private MembersInjector<EnvioDeclaracionFragment> envioDeclaracionFragmentMembersInjector;

    private MembersInjector<ContextoDeclararSiniestro> contextoDeclararSiniestroMembersInjector;

    private MembersInjector<FAQFragment> fAQFragmentMembersInjector;

    private MembersInjector<SiguenosFragment> siguenosFragmentMembersInjector;

    private MembersInjector<DeclararSiniestroActivity> declararSiniestroActivityMembersInjector;

    private MembersInjector<SeleccionTipoSiniestroActivity>
        seleccionTipoSiniestroActivityMembersInjector;

    private MembersInjector<ParkingFragment> parkingFragmentMembersInjector;

    private MembersInjector<AutoFragment> autoFragmentMembersInjector;

    private MembersInjector<SeleccionManualGeoActivity> seleccionManualGeoActivityMembersInjector;

    private MembersInjector<GaleriaFotosFragment> galeriaFotosFragmentMembersInjector;

    private MembersInjector<LimpiaDeclaracionesEnviadas> limpiaDeclaracionesEnviadasMembersInjector;

    private MembersInjector<ServicioParaAlarmas> servicioParaAlarmasMembersInjector;

    private MembersInjector<SaludFragment> saludFragmentMembersInjector;

    private MembersInjector<VehiculoAnadirFragment> vehiculoAnadirFragmentMembersInjector;

    private MembersInjector<WizardAutoGuardianActivity> wizardAutoGuardianActivityMembersInjector;

    /**
     * Builds all members injectors eagerly, when obtenInjector creates this object.
     */
    private InjectorImpl() {
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // App_MembersInjector has no import because it lives in this class's own package.
      this.appMembersInjector =
          App_MembersInjector.create(DaggerApp_ComponenteGlobal.this.googleAnalyticsManagerProvider);

      // HomeActivity is given the unmemoized preferences provider, so each get() it makes asks
      // ComponentePrefs again.
      this.homeActivityMembersInjector =
          HomeActivity_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.googleAnalyticsManagerProvider,
              DaggerApp_ComponenteGlobal.this.getPreferenciasSistemaProvider);

      this.puntosInteresLoaderMembersInjector =
          PuntosInteresLoader_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.provideServiceProvider);

      this.puntoInteresBuscadorFragmentMembersInjector =
          PuntoInteresBuscadorFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.proporcionaLocationHelperProvider,
              DaggerApp_ComponenteGlobal.this.favoritosManagerProvider);

      this.puntoInteresFavoritosFragmentMembersInjector =
          PuntoInteresFavoritosFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.favoritosManagerProvider,
              DaggerApp_ComponenteGlobal.this.proporcionaLocationHelperProvider);

      this.puntoInteresMapaFragmentMembersInjector =
          PuntoInteresMapaFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.favoritosManagerProvider);

      this.alertasAnadirFragmentMembersInjector =
          AlertasAnadirFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.alertasManagerProvider);

      this.receptorEventosMembersInjector =
          ReceptorEventos_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.alertasManagerProvider);

      this.ocurrenciaFragmentMembersInjector =
          OcurrenciaFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.proporcionaLocationHelperProvider);

      this.servicioDeDescargasMembersInjector =
          ServicioDeDescargas_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.provideServiceProvider);

      this.alertasFragmentMembersInjector =
          AlertasFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.alertasManagerProvider);

      // Receives four providers: the shared declarations Bus, favourites, a DataTool provider and
      // the plain LocationHelper.
      this.tallerActualFragmentMembersInjector =
          TallerActualFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.proporcionaBusDeclaracionesProvider,
              DaggerApp_ComponenteGlobal.this.favoritosManagerProvider,
              DaggerApp_ComponenteGlobal.this.proporcionaBaseDatosProvider,
              DaggerApp_ComponenteGlobal.this.proporcionaLocationHelperProvider);

      // Receives the same Bus provider as TallerActualFragment, so the two fragments share one bus
      // instance.
      this.selecTallerFragmentMembersInjector =
          SelecTallerFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.proporcionaBusDeclaracionesProvider);

      this.loginDebilFragmentMembersInjector =
          LoginDebilFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.provideServiceProvider);

      this.envioDeclaracionFragmentMembersInjector =
          EnvioDeclaracionFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.provideServiceProvider);

      this.contextoDeclararSiniestroMembersInjector =
          ContextoDeclararSiniestro_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.proporcionaBaseDatosProvider,
              DaggerApp_ComponenteGlobal.this.provideServiceProvider);

      this.fAQFragmentMembersInjector =
          FAQFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.googleAnalyticsManagerProvider);

      this.siguenosFragmentMembersInjector =
          SiguenosFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.googleAnalyticsManagerProvider);

      this.declararSiniestroActivityMembersInjector =
          DeclararSiniestroActivity_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.googleAnalyticsManagerProvider);

      this.seleccionTipoSiniestroActivityMembersInjector =
          SeleccionTipoSiniestroActivity_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.googleAnalyticsManagerProvider);

      this.parkingFragmentMembersInjector =
          ParkingFragment_MembersInjector.create(DaggerApp_ComponenteGlobal.this.providePicassoProvider);

      this.autoFragmentMembersInjector =
          AutoFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.googleAnalyticsManagerProvider,
              DaggerApp_ComponenteGlobal.this.proveeManagerDeVehiculoProvider);

      this.seleccionManualGeoActivityMembersInjector =
          SeleccionManualGeoActivity_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.proporcionaLocationHelperProvider);

      this.galeriaFotosFragmentMembersInjector =
          GaleriaFotosFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.providePicassoProvider);

      // LimpiaDeclaracionesEnviadas, like App, is referenced without an import because it is in
      // this class's package.
      this.limpiaDeclaracionesEnviadasMembersInjector =
          LimpiaDeclaracionesEnviadas_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.proporcionaBaseDatosProvider);

      this.servicioParaAlarmasMembersInjector =
          ServicioParaAlarmas_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.alertasManagerProvider);

      this.saludFragmentMembersInjector =
          SaludFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.googleAnalyticsManagerProvider);

      this.vehiculoAnadirFragmentMembersInjector =
          VehiculoAnadirFragment_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.proveeManagerDeVehiculoProvider);

      this.wizardAutoGuardianActivityMembersInjector =
          WizardAutoGuardianActivity_MembersInjector.create(
              DaggerApp_ComponenteGlobal.this.googleAnalyticsManagerProvider);
    }

    /**
     * Sets the analytics manager fields on the App instance from the memoized provider.
     */
    @Override
    public void injecta(App app) {
      appMembersInjector.injectMembers(app);
    }

    @Override
    public void injecta(HomeActivity homeActivity) {
      homeActivityMembersInjector.injectMembers(homeActivity);
    }

    @Override
    public void injecta(PuntosInteresLoader puntosInteresLoader) {
      puntosInteresLoaderMembersInjector.injectMembers(puntosInteresLoader);
    }

    @Override
    public void injecta(PuntoInteresBuscadorFragment puntoInteresBuscadorFragment) {
      puntoInteresBuscadorFragmentMembersInjector.injectMembers(puntoInteresBuscadorFragment);
    }

    @Override
    public void injecta(PuntoInteresFavoritosFragment puntoInteresFavoritosFragment) {
      puntoInteresFavoritosFragmentMembersInjector.injectMembers(puntoInteresFavoritosFragment);
    }

    @Override
    public void injecta(PuntoInteresMapaFragment puntoInteresMapaFragment) {
      puntoInteresMapaFragmentMembersInjector.injectMembers(puntoInteresMapaFragment);
    }

    @Override
    public void injecta(AlertasAnadirFragment alertasAnadirFragment) {
      alertasAnadirFragmentMembersInjector.injectMembers(alertasAnadirFragment);
    }

    @Override
    public void injecta(ReceptorEventos receptorEventos) {
      receptorEventosMembersInjector.injectMembers(receptorEventos);
    }

    @Override
    public void injecta(OcurrenciaFragment ocurrenciaFragment) {
      ocurrenciaFragmentMembersInjector.injectMembers(ocurrenciaFragment);
    }

    @Override
    public void injecta(ServicioDeDescargas servicioDeDescargas) {
      servicioDeDescargasMembersInjector.injectMembers(servicioDeDescargas);
    }

    @Override
    public void injecta(AlertasFragment alertasFragment) {
      alertasFragmentMembersInjector.injectMembers(alertasFragment);
    }

    @Override
    public void injecta(TallerActualFragment tallerActualFragment) {
      tallerActualFragmentMembersInjector.injectMembers(tallerActualFragment);
    }

    @Override
    public void injecta(SelecTallerFragment selecTallerFragment) {
      selecTallerFragmentMembersInjector.injectMembers(selecTallerFragment);
    }

    @Override
    public void injecta(LoginDebilFragment loginDebilFragment) {
      loginDebilFragmentMembersInjector.injectMembers(loginDebilFragment);
    }

    @Override
    public void injecta(EnvioDeclaracionFragment envioDeclaracionFragment) {
      envioDeclaracionFragmentMembersInjector.injectMembers(envioDeclaracionFragment);
    }

    @Override
    public void injecta(ContextoDeclararSiniestro contextoDeclararSiniestro) {
      contextoDeclararSiniestroMembersInjector.injectMembers(contextoDeclararSiniestro);
    }

    @Override
    public void injecta(FAQFragment fAQFragment) {
      fAQFragmentMembersInjector.injectMembers(fAQFragment);
    }

    @Override
    public void injecta(SiguenosFragment siguenosFragment) {
      siguenosFragmentMembersInjector.injectMembers(siguenosFragment);
    }

    @Override
    public void injecta(DeclararSiniestroActivity declararSiniestroActivity) {
      declararSiniestroActivityMembersInjector.injectMembers(declararSiniestroActivity);
    }

    @Override
    public void injecta(SeleccionTipoSiniestroActivity seleccionTipoSiniestroActivity) {
      seleccionTipoSiniestroActivityMembersInjector.injectMembers(seleccionTipoSiniestroActivity);
    }

    @Override
    public void injecta(ParkingFragment parkingFragment) {
      parkingFragmentMembersInjector.injectMembers(parkingFragment);
    }

    /**
     * Uses a no-op injector: the call leaves the fragment unchanged.
     */
    @Override
    public void injecta(SolicitarLlamadaFragment fragmentoAuxiliantes) {
      MembersInjectors.<SolicitarLlamadaFragment>noOp().injectMembers(fragmentoAuxiliantes);
    }

    @Override
    public void injecta(AutoFragment fragmentoAutolibro) {
      autoFragmentMembersInjector.injectMembers(fragmentoAutolibro);
    }

    @Override
    public void injecta(SeleccionManualGeoActivity localizacionesManuales) {
      seleccionManualGeoActivityMembersInjector.injectMembers(localizacionesManuales);
    }

    @Override
    public void injecta(GaleriaFotosFragment fragmentoGaleria) {
      galeriaFotosFragmentMembersInjector.injectMembers(fragmentoGaleria);
    }

    /**
     * Injects the cleaner with a DataTool provider, whose get() yields a fresh DataTool each time.
     */
    @Override
    public void injecta(LimpiaDeclaracionesEnviadas loop) {
      limpiaDeclaracionesEnviadasMembersInjector.injectMembers(loop);
    }

    @Override
    public void injecta(ServicioParaAlarmas servicioRecibeAlarmas) {
      servicioParaAlarmasMembersInjector.injectMembers(servicioRecibeAlarmas);
    }

    @Override
    public void injecta(SaludFragment saludFragment) {
      saludFragmentMembersInjector.injectMembers(saludFragment);
    }

    @Override
    public void injecta(VehiculoAnadirFragment vehiculoAnadirFragment) {
      vehiculoAnadirFragmentMembersInjector.injectMembers(vehiculoAnadirFragment);
    }

    /**
     * A no-op injector, so the call has no effect on the activity. The same holds for
     * ViajesFragment, ViajesDetalleActivity and the two filter activities below.
     */
    @Override
    public void injecta(ViajesActivity viajesActivity) {
      MembersInjectors.<ViajesActivity>noOp().injectMembers(viajesActivity);
    }

    @Override
    public void injecta(ViajesFragment viajesFragment) {
      MembersInjectors.<ViajesFragment>noOp().injectMembers(viajesFragment);
    }

    @Override
    public void injecta(ViajesDetalleActivity viajesDetalleActivity) {
      MembersInjectors.<ViajesDetalleActivity>noOp().injectMembers(viajesDetalleActivity);
    }

    @Override
    public void injecta(FiltroAhorroCombustibleActivity filtroAhorroCombustibleActivity) {
      MembersInjectors.<FiltroAhorroCombustibleActivity>noOp()
          .injectMembers(filtroAhorroCombustibleActivity);
    }

    @Override
    public void injecta(FiltroEspecialidadActivity filtroEspecialidadActivity) {
      MembersInjectors.<FiltroEspecialidadActivity>noOp()
          .injectMembers(filtroEspecialidadActivity);
    }

    /**
     * Sets the analytics manager on the wizard activity from the memoized provider.
     */
    @Override
    public void injecta(WizardAutoGuardianActivity wizardAutoGuardianActivity) {
      wizardAutoGuardianActivityMembersInjector.injectMembers(wizardAutoGuardianActivity);
    }
  }
}
