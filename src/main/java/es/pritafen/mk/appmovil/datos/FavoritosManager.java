/*
 * Keeps favourite points of interest in the local database and tells open loaders when that set
 * changes. anadeFavorito and eliminaFavorito set the in-memory favorito flag at once, then write
 * to the database inside a Runnable passed to Utiles.ejecutaEnParalelo. After the write,
 * dispatchFavouriteChange posts to the main looper and calls each registered observer. The two
 * nested loaders add themselves to the shared observers list in onRegisterDataObserver and leave
 * it in onUnregisterDataObserver, so a change makes them reload through loadInBackground.
 */
package es.pritafen.mk.appmovil.datos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.Loader;

import com.inqbarna.inqorm.DataTool;
import com.inqbarna.iqloaders.IQLoader;
import com.inqbarna.iqloaders.IQProvider;
import com.inqbarna.iqloaders.IQProviders;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import es.pritafen.mk.appmovil.datos.modelo.ChapaPintura;
import es.pritafen.mk.appmovil.datos.modelo.Gasolinera;
import es.pritafen.mk.appmovil.datos.modelo.MGSFavorito;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.Oficina;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioProfesional;
import es.pritafen.mk.appmovil.utils.Utiles;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FavoritosManager {

    /**
     * Implemented by both nested loaders; onFavouritesChanged is always called on the main thread
     * by dispatchFavouriteChange.
     */
    interface FavouritesChangeObserver {
        void onFavouritesChanged();
    }

    /**
     * Shared by the loaders and dispatchFavouriteChange; as an ArrayList it keeps duplicates, so
     * an observer added twice is notified twice and remove drops one occurrence.
     */
    private ArrayList<FavouritesChangeObserver> observers = new ArrayList<>();

    private DataTool dataTool;

    @Inject
    public FavoritosManager(DataTool dataTool) {
        this.dataTool = dataTool;
    }

    /**
     * The flag is cleared before the row is deleted, so the caller sees false immediately even
     * though the database catches up later.
     */
    public void eliminaFavorito(final MGSPuntoInteres interes) {
        interes.setFavorito(false);

        Utiles.ejecutaEnParalelo(new Runnable() {
            @Override
            public void run() {
                DataTool.Deleter desregistro = new DataTool.Deleter<MGSFavorito>() {
                    @Override
                    public PreparedDelete<MGSFavorito> getDelete(OrmLiteSqliteOpenHelper openHelper) {
                        try {
                            DeleteBuilder dlt = openHelper.getRuntimeExceptionDao(MGSFavorito.class).deleteBuilder();
                            // The id matched depends on the type: for CUADRO_MEDICO getIdLocal is
                            // used, so interes must then be a SanitarioProfesional or the cast
                            // throws ClassCastException.
                            long puntoId;
                            // tipo 3: sanitario, identificado por su id local
                            if (interes.getTipo() == MGSPuntoInteres.CUADRO_MEDICO) {
                                puntoId = ((SanitarioProfesional) interes).getIdLocal();
                            } else {
                                puntoId = interes.getId();
                            }
                            // Both columns must match, so removing id 7 of one type leaves a
                            // favourite with id 7 of another type untouched.
                            dlt.where()
                                    .eq("puntointeres_id", puntoId)
                                    .and().eq("puntointeres_tipo", interes.getTipo());
                            return dlt.prepare();
                        } catch (SQLException sqle) {
                            // getDelete cannot throw a checked exception, so SQLException is
                            // wrapped; it escapes run and no notification is sent.
                            throw new RuntimeException(sqle);
                        }
                    }

                    @Override
                    public Class<MGSFavorito> getItemType() {
                        return MGSFavorito.class;
                    }
                };
                dataTool.deleteItems(desregistro);
                // Reached only if the delete returned normally; observers are then called on the
                // main thread.
                dispatchFavouriteChange();
            }
        });
    }

    public List<Oficina> listaFavoritosOficinas() {
        return dataTool.findMany(new Oficina.EncuentraOficinasFavoritas(), null);
    }

    public List<ChapaPintura> listaFavoritosTaller() {
        return dataTool.findMany(new ChapaPintura.EncuentraTalleresFavoritos(), null);
    }

    /**
     * Private, but reached by FavoritosLoader because nested classes share the outer class's
     * private access.
     */
    private List<MGSFavorito> listaFavoritos(int tipo) {
        return dataTool.findMany(new MGSFavorito.FinderListado().conTipo(tipo), null);
    }


    private List<Gasolinera> listaFavoritosGasolinera() {
        return dataTool.findMany(new Gasolinera.EncuentraGasolinerasFavoritas(), null);
    }

    private List<SanitarioProfesional> listaFavoritosSanitarios() {
        return dataTool.findMany(new SanitarioProfesional.EncuentraSanitariosFavoritos(), null);
    }

    /**
     * The flag is set to true first, so persisting interes afterwards stores it with favorito
     * true; the favourite row is written before the point itself, and observers are notified only
     * after both writes.
     */
    public void anadeFavorito(final MGSPuntoInteres interes) {
        interes.setFavorito(true);
        Utiles.ejecutaEnParalelo(new Runnable() {
            @Override
            public void run() {
                MGSFavorito fav = new MGSFavorito(interes);
                dataTool.createOrUpdate(fav);
                dataTool.createOrUpdate(interes);
                dispatchFavouriteChange();
            }
        });
    }

    /**
     * Walks the live list directly on the main thread; no copy is taken before calling observers.
     */
    private void dispatchFavouriteChange() {
        // Posting to the main looper runs the observers later on the UI thread, whatever thread
        // the write ran on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FavouritesChangeObserver observer : observers) {
                    observer.onFavouritesChanged();
                }
            }
        });
    }

    private void addFavouriteObserver(FavouritesChangeObserver observer) {
        observers.add(observer);
    }

    private void removeFavouriteObserver(FavouritesChangeObserver observer) {
        observers.remove(observer);
    }

    /**
     * Queries synchronously on the calling thread; the flag becomes true exactly when a matching
     * favourite row exists.
     */
    public void cargaEstadoFavoritoDesdeBD(MGSPuntoInteres puntoInteres) {
        MGSFavorito item = dataTool.findItem(new MGSFavorito.FinderFavoritoEspecifico(puntoInteres));
        puntoInteres.setFavorito(item != null);
    }

    /**
     * Each call returns a new loader that is bound to this manager and the given type.
     */
    public Loader<IQProvider<List<MGSFavorito>>> cargadorFavoritos(Context ctx, int tipo) {
        return new FavoritosLoader(this, ctx, tipo);
    }

    public Loader<IQProvider<List<MGSPuntoInteres>>> cargadorPuntosFavoritos(Context ctx, int tipo) {
        return new CargadorPuntosFavoritos(this, ctx, tipo);
    }

    /**
     * Loads the full point objects for one type instead of the MGSFavorito rows.
     */
    private static class CargadorPuntosFavoritos extends IQLoader<List<MGSPuntoInteres>> implements FavouritesChangeObserver {
        private FavoritosManager manager;


        private final int tipo;

        private CargadorPuntosFavoritos(FavoritosManager manager, Context context, int tipo) {
            super(context);
            this.manager = manager;
            this.tipo = tipo;
        }

        @Override
        public void onFavouritesChanged() {
            onContentChanged();
        }

        @Override
        public IQProvider<List<MGSPuntoInteres>> loadInBackground() {
            // 25 is only the initial capacity and does not limit the result size.
            List<MGSPuntoInteres> rslts = new ArrayList<>(25);
            // 0: oficinas, 1: talleres, 2: gasolineras, 3: sanitarios
            switch (tipo) {
                case MGSPuntoInteres.GASOLINERA :
                    rslts.addAll(manager.listaFavoritosGasolinera());
                break;
                case MGSPuntoInteres.TALLER :
                    rslts.addAll(manager.listaFavoritosTaller());
                    break;
                case MGSPuntoInteres.OFICINA :
                    rslts.addAll(manager.listaFavoritosOficinas());
                break;
                case MGSPuntoInteres.CUADRO_MEDICO :
                    rslts.addAll(manager.listaFavoritosSanitarios());
                break;
                // Any type other than the four handled ones makes the background load throw
                // IllegalArgumentException.
                default:
                    throw new IllegalArgumentException("No debería pasar");
            }
            return IQProviders.fromResult(rslts);
        }

        @Override
        protected void onRegisterDataObserver() {
            manager.addFavouriteObserver(this);
        }

        @Override
        protected void onUnregisterDataObserver() {
            manager.removeFavouriteObserver(this);
        }
    }


    /**
     * Loads the stored MGSFavorito rows of one type and reloads on every favourite change,
     * whatever the type.
     */
    private static class FavoritosLoader extends IQLoader<List<MGSFavorito>> implements FavouritesChangeObserver {
        private int tipoFavorito;

        private FavoritosManager favoritosManager;

        public FavoritosLoader(FavoritosManager favoritosManager, Context context, int tipoFavorito) {
            super(context);
            this.tipoFavorito = tipoFavorito;
            this.favoritosManager = favoritosManager;
        }

        @Override
        public IQProvider<List<MGSFavorito>> loadInBackground() {
            List<MGSFavorito> items = favoritosManager.listaFavoritos(tipoFavorito);
            // The rows are copied into a new ArrayList before being wrapped.
            return IQProviders.fromResult(new ArrayList<>(items));
        }

        @Override
        public void onFavouritesChanged() {
            onContentChanged();
        }

        @Override
        protected void onRegisterDataObserver() {
            favoritosManager.addFavouriteObserver(this);
        }

        @Override
        protected void onUnregisterDataObserver() {
            favoritosManager.removeFavouriteObserver(this);
        }
    }

}
