/*
 * Declares the Dagger bindings that hang off the App object: the Context, an executor for
 * producers, and singletons built from DataTool, the service adapter and the preferences. Each
 * method constructs its type from the injected dependencies; those marked @Singleton are built
 * once per component.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.util.concurrent.ListenableFuture;
import com.inqbarna.inqorm.DataTool;
import com.inqbarna.iqlocation.LocationHelper;

import dagger.Lazy;
import dagger.Provides;
import dagger.producers.Production;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.ag.basedatos.dispositivos.ControladorDispositivos;
import es.pritafen.mk.appmovil.ag.basedatos.eventos.ControladorEventos;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.viajes.SlotDeteccion;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

/**
 * Application-wide bindings. It holds the App, so both components get the same Context.
 */
@dagger.Module
public class AppModule {

    /**
     * Returned as the Context and passed to VehiculosManager, so those bindings see the same App
     * instance the module was built with.
     */
    private final App app;

    public AppModule(App app) {
        this.app = app;
    }

    @Provides
    public Context provideAppContext() {
        return app;
    }

    /**
     * The preference producers run on this executor, off the main thread.
     */
    @Provides
    @Production
    public Executor provideExecutor() {
        // A new cached thread pool per call: threads are created as needed and reused while idle.
        // How often this runs depends on how the component scopes the binding.
        return Executors.newCachedThreadPool();
    }

    @Provides
    @Singleton
    public Configuracion proveedorDeConfiguracion(ListenableFuture<SharedPreferences> preferencias) {
        // The configuration gets a future of the preferences rather than the preferences
        // themselves, so it is built without waiting for them to be ready.
        return new ConfiguracionImpl(preferencias);
    }

    @Provides
    @Singleton
    public VehiculosManager proveeManagerDeVehiculo(DataTool dataTool, AdaptadorServicio servicio, @MiscModule.LocalizacionUI LocationHelper locationHelper) {
        // The locationHelper argument is the one qualified with @MiscModule.LocalizacionUI; an
        // unqualified LocationHelper binding would not satisfy this parameter.
        return new VehiculosManager(dataTool, app, servicio, locationHelper);
    }

    /**
     * The capacity is read from the configuration on first use, not here.
     */
    @Provides
    @Singleton
    public SlotDeteccion.Cache cacheDeDeteccion(Lazy<Configuracion> configuracion) {
        // The Lazy is passed through untouched, so Configuracion is not created while the cache is
        // being built.
        return new SlotDeteccion.Cache(configuracion);
    }

    @Provides
    @Singleton
    public ControladorDispositivos proveeControladorDispositivos(DataTool dataTool) {
        // Built over the injected DataTool; as @Singleton, one instance serves the whole
        // component.
        return new ControladorDispositivos(dataTool);
    }

    @Provides
    @Singleton
    public ControladorEventos proveeControladorEventos(DataTool dataTool) {
        return new ControladorEventos(dataTool);
    }
}
