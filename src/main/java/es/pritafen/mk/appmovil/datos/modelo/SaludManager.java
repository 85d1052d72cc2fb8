/*
 * Keeps the local health catalogue in step with the remote service and lets loaders watch it.
 * refrescarSalud fetches the category list on the io scheduler. actualizarSalud writes a non-empty
 * result through DataTool and then fires ControlDeCambios, whose listeners are the SanitarioLoader
 * instances built by nuevoLoaderSanitario. A notification calls onContentChanged, so each
 * registered loader reads all specialties again via getEspecialidadesSanitarias. The only refresh
 * state is saludSubcription: it is non-null while a fetch is running and cleared on error or
 * completion.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.content.Context;
import android.database.Observable;

import androidx.loader.content.Loader;

import com.inqbarna.inqorm.DataTool;
import com.inqbarna.iqloaders.IQLoader;
import com.inqbarna.iqloaders.IQProvider;
import com.inqbarna.iqloaders.IQProviders;

import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/***********************************************************************************************************************************************
 *
 * Clase controladora de la tabla salud en la BBDD
 *
 **********************************************************************************************************************************************/
@Singleton
public class SaludManager {

    /***********************************************************************************************
     * Lista de las variables a usar en el Control de la Tabla de Salud de la BBDD
     **********************************************************************************************/
    private Subscription saludSubcription;
    private DataTool dataTool;
    /**
     * Built here rather than injected, so the observer list belongs to this manager instance and
     * every loader it creates shares it.
     */
    private ControlDeCambios cambios;
    private AdaptadorServicio adaptadorServicio;

    /***********************************************************************************************
     *  Constructor
     * @param dataTool
     * @param adaptadorServicio
     **********************************************************************************************/
    @Inject
    public SaludManager(DataTool dataTool, AdaptadorServicio adaptadorServicio) {
        this.dataTool = dataTool;
        this.cambios = new ControlDeCambios();
        this.adaptadorServicio = adaptadorServicio;
    }

    /***********************************************************************************************
     *   Refrescar y actualizar la BBDD
     **********************************************************************************************/
    public void refrescarSalud(){
        // A call made while a fetch is running is dropped, not queued. The error and completion
        // callbacks below clear the field so that a later call can start again.
        if(saludSubcription != null) return;

        // subscribeOn(Schedulers.io()) lets this method return at once. The write and the
        // notifications in actualizarSalud then run on the thread the observable emits on, not on
        // the caller's thread.
        saludSubcription = adaptadorServicio.obtenerSanitarioCategorias()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<SanitarioCategoria>>() {
                               @Override
                               public void call(List<SanitarioCategoria> sanitarioCategorias) {
                                   actualizarSalud(sanitarioCategorias);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Clearing the field on error as well as on completion means a
                                // failed fetch does not block later refreshes.
                                saludSubcription = null;
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                saludSubcription = null;
                            }
                        });
    }


    /***********************************************************************************************
     * Actualizar la BBDD
     * @param sanitarioCategorias
     **********************************************************************************************/
    private void actualizarSalud(List<SanitarioCategoria> sanitarioCategorias) {
        // An empty reply writes nothing and sends no notification, so loaders keep their last
        // result. For example, a service returning [] leaves the stored categories as they were.
        if(sanitarioCategorias.size() == 0) return;
        dataTool.createOrUpdateMany(SanitarioCategoria.class, sanitarioCategorias);
        cambios.saludActualizada();
    }

    public List<SanitarioEspecialidad> getEspecialidadesSanitarias(){
        // A null category gives the finder no filter and no ordering, so this returns every stored
        // specialty across all categories, in database order.
        return dataTool.findMany(new SanitarioEspecialidad.SanitarioEspecialidadesFinder(null), null);
    }

    public List<SanitarioCategoria> getCategoriasSanitarias(){
        // Returns every category sorted by numOrden ascending. The especialidades lists of these
        // categories are not filled from the database.
        return dataTool.findMany(new SanitarioCategoria.SanitarioCategoriasFinder(), null);
    }

    public Loader<IQProvider<List<SanitarioEspecialidad>>> nuevoLoaderSanitario(Context context){
        // Each call builds a new loader bound to this manager. It reloads after each write by
        // actualizarSalud while its listener is registered.
        return new SanitarioLoader(context, this);
    }

    /***********************************************************************************************
     *  Notificación de cambios en la BBDD
     **********************************************************************************************/
    private interface EscuchaCambiosSalud {
        void saludActualizada();
    }

    private static class ControlDeCambios extends Observable<EscuchaCambiosSalud> {
        /**
         * Listeners are called in registration order on the thread that calls this method, which
         * is the refresh thread.
         */
        void saludActualizada(){
            // mObservers is the protected list kept by android.database.Observable, under the
            // lock that registerObserver and unregisterObserver take.
            synchronized (mObservers) {
                for(EscuchaCambiosSalud escuchaSalud : mObservers){
                    escuchaSalud.saludActualizada();
                }
            }
        }
    }

    public SanitarioEspecialidad getEspecialiadSanitarioPorId(long idSanitario) {
        return this.dataTool.findItem(new SanitarioEspecialidad.SanitarioEspecialidadFinder(idSanitario));
    }

    /***********************************************************************************************
     * Alta y baja de observadores de cambios en la BBDD
     **********************************************************************************************/
    private void registerObserver(EscuchaCambiosSalud escuchadorSalud){
        // android.database.Observable throws on a null listener or on one already registered, so
        // each listener may be registered only once.
        this.cambios.registerObserver(escuchadorSalud);
    }

    private void unregisterObserver(EscuchaCambiosSalud escuchadorSalud){
        // Unregistering a listener that is not registered throws IllegalStateException, so each
        // call must pair with a prior registerObserver.
        this.cambios.unregisterObserver(escuchadorSalud);
    }

    private static class SanitarioLoader extends IQLoader<List<SanitarioEspecialidad>> {

        private SaludManager manager;
        /**
         * There is one listener per loader, kept in a field so the same instance reaches both
         * register and unregister. onContentChanged makes the Loader reload if it is started, or
         * records the change otherwise.
         */
        private EscuchaCambiosSalud escuchador = new EscuchaCambiosSalud() {
            @Override
            public void saludActualizada() {
                onContentChanged();
            }
        };

        public SanitarioLoader(Context context, SaludManager manager) {
            super(context);
            this.manager = manager;
        }

        @Override
        public IQProvider<List<SanitarioEspecialidad>> loadInBackground() {
            try {
                List<SanitarioEspecialidad> resultado = new ArrayList<>();
                resultado.addAll(manager.getEspecialidadesSanitarias());

                return IQProviders.fromResult(resultado);

            }catch (Exception e){
                // Any failure, including the RuntimeException the finders throw around
                // SQLException, is handed back as an error provider instead of escaping the
                // background load.
                return IQProviders.fromError(e);
            }
        }

        @Override
        protected void onRegisterDataObserver() {
            manager.registerObserver(escuchador);
        }

        @Override
        protected void onUnregisterDataObserver() {
            manager.unregisterObserver(escuchador);
        }
    }

}
