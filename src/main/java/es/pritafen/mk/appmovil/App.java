/*
 * Builds the application's dependency graph once per process and exposes it through static
 * accessors that find the App from any Context. onCreate builds the preferences component first
 * because the global component takes it as a dependency, and both share one AppModule instance. It
 * then injects the App itself, installs the font interceptor, schedules three background tasks and
 * requests the base-data loader. Activities, fragments and services reach the graph through
 * injector(ctx).injecta(this), or through globales(ctx) for single objects. All of them rely on
 * onCreate having already assigned the components.
 */
package es.pritafen.mk.appmovil;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.common.util.concurrent.ListenableFuture;
import com.inqbarna.inqorm.DataTool;
import com.inqbarna.iqlocation.LocationHelper;

import dagger.producers.ProductionComponent;

import es.pritafen.mk.appmovil.actividades.FiltroAhorroCombustibleActivity;
import es.pritafen.mk.appmovil.actividades.FiltroEspecialidadActivity;
import es.pritafen.mk.appmovil.actividades.HomeActivity;
import es.pritafen.mk.appmovil.actividades.SeleccionManualGeoActivity;
import es.pritafen.mk.appmovil.actividades.ViajesActivity;
import es.pritafen.mk.appmovil.actividades.ViajesDetalleActivity;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.DeclararSiniestroActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.SeleccionTipoSiniestroActivity;
import es.pritafen.mk.appmovil.ag.basedatos.dispositivos.ControladorDispositivos;
import es.pritafen.mk.appmovil.ag.basedatos.eventos.ControladorEventos;
import es.pritafen.mk.appmovil.ag.service.tareas.TareaConexionAutomatica;
import es.pritafen.mk.appmovil.ag.service.tareas.TareasPeriodicasAG;
import es.pritafen.mk.appmovil.conf.ApiModule;
import es.pritafen.mk.appmovil.conf.AppModule;
import es.pritafen.mk.appmovil.conf.Configuracion;
import es.pritafen.mk.appmovil.conf.MiscModule;
import es.pritafen.mk.appmovil.conf.ModuloSettings;
import es.pritafen.mk.appmovil.datos.FavoritosManager;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.cargadores.CargadorDatosBase;
import es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader;
import es.pritafen.mk.appmovil.datos.modelo.SaludManager;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.fragmentos.AutoFragment;
import es.pritafen.mk.appmovil.fragmentos.FAQFragment;
import es.pritafen.mk.appmovil.fragmentos.GaleriaFotosFragment;
import es.pritafen.mk.appmovil.fragmentos.LoginDebilFragment;
import es.pritafen.mk.appmovil.fragmentos.ParkingFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresBuscadorFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresFavoritosFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresMapaFragment;
import es.pritafen.mk.appmovil.fragmentos.SaludFragment;
import es.pritafen.mk.appmovil.fragmentos.SiguenosFragment;
import es.pritafen.mk.appmovil.fragmentos.SolicitarLlamadaFragment;
import es.pritafen.mk.appmovil.fragmentos.VehiculoAnadirFragment;
import es.pritafen.mk.appmovil.fragmentos.ViajesFragment;
import es.pritafen.mk.appmovil.fragmentos.alertas.AlertasAnadirFragment;
import es.pritafen.mk.appmovil.fragmentos.alertas.AlertasFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.EnvioDeclaracionFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.OcurrenciaFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.SelecTallerFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.TallerActualFragment;
import es.pritafen.mk.appmovil.seguridad.AppPinControl;
import es.pritafen.mk.appmovil.seguridad.ModuloSeguridad;
import es.pritafen.mk.appmovil.servicioDescargas.ServicioDeDescargas;
import es.pritafen.mk.appmovil.utils.ReceptorEventos;
import es.pritafen.mk.appmovil.utils.ServicioParaAlarmas;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;
import es.pritafen.mk.appmovil.viajes.FactoriaProcesador;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The application: builds both Dagger components and starts what only the application can start
 * (fonts, the periodic tasks and the base-data load).
 */
public class App extends Application {

    /**
     * Package-visible so App_MembersInjector can assign it; it is set by injecta(this) in onCreate
     * and is null before that call.
     */
    @Inject
    GoogleAnalyticsManager analyticsManager;

    /**
     * Both components are assigned once in onCreate and are null before it; the getters return
     * them without any check.
     */
    private ComponenteGlobal componenteGlobal;
    private ComponentePrefs componentePrefs;

    /**
     * Casts the application context, so it works from an activity, a service or any other Context
     * of this process; it throws ClassCastException if the application object is not an App.
     */
    public static App get(Context ctx) {
        return (App) ctx.getApplicationContext();
    }

    /**
     * Shortcut to the global component, used to fetch single objects such as adaptadorServicio()
     * without field injection.
     */
    public static ComponenteGlobal globales(Context ctx) {
        return get(ctx).getComponenteGlobal();
    }

    public static Injector injector(Context ctx) {
        return globales(ctx).obtenInjector();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A single AppModule instance feeds both components, so the two graphs share the same
        // module object.
        AppModule appModule = new AppModule(this);
        // Built first because the global component declares ComponentePrefs as a dependency and
        // needs the instance in its builder.
        componentePrefs = DaggerApp_ComponentePrefs.builder().appModule(appModule).build();
        componenteGlobal = DaggerApp_ComponenteGlobal.builder().appModule(appModule).componentePrefs(componentePrefs).build();
        // Must come after both builds; this call assigns analyticsManager.
        componenteGlobal.obtenInjector().injecta(this);

        // Installed before any activity inflates a layout, so every view inflated afterwards
        // passes through the interceptor. Views that set no R.attr.fontPath get the default font
        // from assets.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/OpenSans-Semibold.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());

        // These schedules run on every process start. Each task definition comes from its class's
        // tasca().
        GcmNetworkManager gcm = GcmNetworkManager.getInstance(this);
        gcm.schedule(TareasPeriodicasAG.tasca());
        gcm.schedule(TareaConexionAutomatica.tasca());
        gcm.schedule(TareaComprobacionNovedades.tasca());

        // The returned CargadorDatosBase is discarded; the call is made only to obtain it from the
        // graph at startup.
        componenteGlobal.datosBase();
    }

    public ComponenteGlobal getComponenteGlobal() {
        return componenteGlobal;
    }

    /**
     * Gives access to the asynchronous SharedPreferences futures of ComponentePrefs.
     */
    public ComponentePrefs getSettingsComponent() {
        return componentePrefs;
    }

    @Singleton
    @dagger.Component(modules = {AppModule.class, ApiModule.class, MiscModule.class, ModuloSeguridad.class}, dependencies = ComponentePrefs.class)
    public interface ComponenteGlobal {
        AdaptadorServicio adaptadorServicio();

        // The two LocationHelper accessors are told apart only by the MiscModule qualifiers: one
        // is for the UI, the other for trips.
        @MiscModule.LocalizacionUI
        LocationHelper locationHelper();

        @MiscModule.LocalizacionViajes
        LocationHelper localizacionViajes();

        FavoritosManager managerDeFavoritos();

        AppPinControl pinControl();

        VehiculosManager managerDeVehiculos();

        SaludManager managerSalud();

        DataTool dataTool();

        CargadorDatosBase datosBase();

        FactoriaProcesador factoriaProcesador();

        Configuracion configuracion();

        GoogleAnalyticsManager analyticManager();

        ControladorDispositivos controladorDispositivos();

        ControladorEventos controladorEventos();

        // Returns the Injector, whose injecta overloads fill the @Inject fields of the listed
        // types.
        Injector obtenInjector();
    }

    /**
     * Producer component: its getters return ListenableFutures, so the preferences are produced
     * asynchronously on the component's production executor. Callers must wait on the future or
     * add a listener to it.
     */
    @ProductionComponent(modules = {AppModule.class, ModuloSettings.class})
    public interface ComponentePrefs {
        ListenableFuture<SharedPreferences> getPreferenciasSistema();

        ListenableFuture<SharedPreferences> getPreferenciasUsuario();
    }

    /**
     * Field-injection entry points. A type needs its own overload here before it can call
     * injecta(this), and the overload is picked from the argument's static type.
     */
    public interface Injector {
        void injecta(App app);

        void injecta(HomeActivity homeActivity);

        void injecta(PuntosInteresLoader puntosInteresLoader);

        void injecta(PuntoInteresBuscadorFragment puntoInteresBuscadorFragment);

        void injecta(PuntoInteresFavoritosFragment puntoInteresFavoritosFragment);

        void injecta(PuntoInteresMapaFragment puntoInteresMapaFragment);

        void injecta(AlertasAnadirFragment alertasAnadirFragment);

        void injecta(ReceptorEventos receptorEventos);

        void injecta(OcurrenciaFragment ocurrenciaFragment);

        void injecta(ServicioDeDescargas servicioDeDescargas);

        void injecta(AlertasFragment alertasFragment);

        void injecta(TallerActualFragment tallerActualFragment);

        void injecta(SelecTallerFragment selecTallerFragment);

        void injecta(LoginDebilFragment loginDebilFragment);

        void injecta(EnvioDeclaracionFragment envioDeclaracionFragment);

        void injecta(ContextoDeclararSiniestro contextoDeclararSiniestro);

        void injecta(FAQFragment fAQFragment);

        void injecta(SiguenosFragment siguenosFragment);

        void injecta(DeclararSiniestroActivity declararSiniestroActivity);

        void injecta(SeleccionTipoSiniestroActivity seleccionTipoSiniestroActivity);

        void injecta(ParkingFragment parkingFragment);

        void injecta(SolicitarLlamadaFragment fragmentoAuxiliantes);

        void injecta(AutoFragment fragmentoAutolibro);

        void injecta(SeleccionManualGeoActivity localizacionesManuales);

        void injecta(GaleriaFotosFragment fragmentoGaleria);

        void injecta(LimpiaDeclaracionesEnviadas loop);

        void injecta(ServicioParaAlarmas servicioRecibeAlarmas);

        void injecta(SaludFragment saludFragment);

        void injecta(VehiculoAnadirFragment vehiculoAnadirFragment);

        void injecta(ViajesActivity viajesActivity);

        void injecta(ViajesFragment viajesFragment);

        void injecta(ViajesDetalleActivity viajesDetalleActivity);

        void injecta(FiltroAhorroCombustibleActivity filtroAhorroCombustibleActivity);

        void injecta(FiltroEspecialidadActivity filtroEspecialidadActivity);

        void injecta(WizardAutoGuardianActivity wizardAutoGuardianActivity);
    }
}
