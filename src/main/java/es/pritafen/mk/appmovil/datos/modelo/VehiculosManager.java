/*
 * Keeps the vehicles, routes, car brands and battery readings of a local ORMLite database in step
 * with each other and with the trip tracking service. Most write operations are RxJava Observables
 * that run on the AsyncTask thread pool when subscribed. Each write tells a single
 * ControlDeCambios hub what changed. Four private loaders register listeners with that hub, and
 * each reloads when it hears its own kind of change. The route loader also starts reverse
 * geocoding for endpoints that have no name yet, saves the addresses it finds and then signals the
 * routes again, which makes that loader reload.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.loader.content.Loader;

import com.inqbarna.inqorm.DataTool;
import com.inqbarna.iqloaders.IQLoader;
import com.inqbarna.iqloaders.IQProvider;
import com.inqbarna.iqloaders.IQProviders;
import com.inqbarna.iqlocation.LocationHelper;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.ag.basedatos.dispositivos.ControladorDispositivos;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.ui.ItemRutaCabecera;
import es.pritafen.mk.appmovil.ui.ItemRutaCuerpo;
import es.pritafen.mk.appmovil.ui.RutasParaAdaptador;
import es.pritafen.mk.appmovil.utils.Utiles;
import es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje;
import es.pritafen.mk.autoguardian.entity.DatosBateria;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VehiculosManager {

    /**
     * Column name used in the WHERE clause that deletes one vehicle row by primary key.
     */
    private static final String ID = "id";

    private DataTool dataTool;
    /**
     * One hub per manager instance, so loaders only hear about changes made through this same
     * instance.
     */
    private ControlDeCambios cambios;
    private LocationHelper locationHelper;
    private AdaptadorServicio adaptadorServicio;

    /**
     * Passed to the tracking service and to the device controller lookup.
     */
    private Context context;

    public VehiculosManager(DataTool dataTool, Context context, AdaptadorServicio adaptadorServicio, LocationHelper locationHelper) {
        this.dataTool = dataTool;
        this.context = context;
        this.locationHelper = locationHelper;
        this.cambios = new ControlDeCambios();
        this.adaptadorServicio = adaptadorServicio;
    }

    /**
     * Sets the new values on the given object straight away, before anything is subscribed.
     * Nothing is written until the returned Observable is subscribed. Unknown enum names make
     * valueOf throw right here, before the Observable is built.
     */
    public Observable<Vehiculo> modificaVehiculoConParamentros(Vehiculo vehiculo, String matricula, String marca, String codMarca, String nombre, String tipoCombus,
                                                               int tamDeposito, float consumoMedio, String tipoViaje, String tipoLocalizador, boolean diagnosticoAutomatico) {
        vehiculo.setMarca(marca);
        vehiculo.setCodMarca(codMarca);
        vehiculo.setDescripcion(nombre);
        vehiculo.setMatricula(matricula);

        // The old trip mode must be read before setViaje overwrites it, so that actualizarVehiculo
        // can tell whether tracking has to be switched on or off.
        Vehiculo.TipoViaje viejoViaje = vehiculo.getViaje();

        vehiculo.setCombustible(dameEnumCombustible(tipoCombus));
        vehiculo.setTamDeposito(tamDeposito);
        vehiculo.setConsumoMedio(consumoMedio);

        Vehiculo.TipoViaje nuevoViaje = dameEnumViaje(tipoViaje);

        vehiculo.setViaje(nuevoViaje);
        // The parking-locator flag is parsed with the same TipoViaje enum as the trip mode.
        vehiculo.setAparcamiento(dameEnumViaje(tipoLocalizador));
        vehiculo.setDiagnosticoActivo(diagnosticoAutomatico);

        return actualizarVehiculo(vehiculo, viejoViaje, nuevoViaje);
    }

    public List<Marca> getMarcas() {
        return dataTool.findMany(new Marca.MarcasFinder(), null);
    }

    public List<Ruta> getRutas() {
        return dataTool.findMany(new Ruta.RutaFinder(-1L), null);
    }

    public Ruta getRutaPorId(long idRuta) {
        return dataTool.findItem(new Ruta.RutaFinder(idRuta));
    }

    /**
     * Notifying route listeners makes an open RutasLoader reload its list.
     */
    public void eliminarRuta(long idRuta) {
        dataTool.deleteItems(new Ruta.RutaDeleter(idRuta));
        cambios.notificarRutasChanged();
    }

    public void limpiarTablaRuta() {
        dataTool.deleteItems(new Ruta.RutaDeleter(null));
    }

    /**
     * Each call builds a new loader bound to this manager's change hub.
     */
    public Loader<IQProvider<List<RutasParaAdaptador>>> nuevoLoaderRutas(Context context) {
        return new RutasLoader(context, this);
    }

    private void registerObserver(EscuchaCambiosVehiculo escuchador) {
        cambios.registerObserver(escuchador);
    }

    private void unregisterObserver(EscuchaCambiosVehiculo cambiosVehiculo) {
        cambios.unregisterObserver(cambiosVehiculo);
    }

    /**
     * Enum.valueOf needs the exact constant name. It throws IllegalArgumentException for an
     * unknown name and NullPointerException for null.
     */
    public static Vehiculo.TipoCombustible dameEnumCombustible(String enumName) {
        return Vehiculo.TipoCombustible.valueOf(enumName);
    }

    /**
     * For example, "Automatico" gives TipoViaje.Automatico, while a lowercase spelling of the same
     * word throws IllegalArgumentException.
     */
    public static Vehiculo.TipoViaje dameEnumViaje(String enumName) {
        return Vehiculo.TipoViaje.valueOf(enumName);
    }

    /**
     * Cold Observable: each subscription writes the vehicle again and fires the notifications
     * again. Errors from the database or from the tracker reach the subscriber through onError.
     */
    private Observable<Vehiculo> actualizarVehiculo(final Vehiculo vehiculo,
                                                    final Vehiculo.TipoViaje viejoViaje,
                                                    final Vehiculo.TipoViaje nuevoViaje) {
        return Observable.create(new Observable.OnSubscribe<Vehiculo>() {
            @Override
            public void call(Subscriber<? super Vehiculo> subscriber) {
                try {
                    dataTool.createOrUpdate(vehiculo);
                    // Only the selected vehicle drives trip tracking, so editing a vehicle that is
                    // not selected never installs or removes the tracker.
                    if (vehiculo.isSeleccionado()) {
                        cambios.notificaVehiculoSelec();
                        actualizaEstadoTrackingViajes(viejoViaje, nuevoViaje);
                    }
                    // The selection listeners are notified before the vehicle-list listeners, and
                    // both are notified before the subscriber sees the result.
                    cambios.notificaVehiculosActualizados();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(vehiculo);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    /**
     * Saves the route and signals route listeners, so an open route list reloads.
     */
    public Observable<Ruta> actualizarRuta(final Ruta ruta) {
        return Observable.create(new Observable.OnSubscribe<Ruta>() {
            @Override
            public void call(Subscriber<? super Ruta> subscriber) {
                dataTool.createOrUpdate(ruta);
                cambios.notificarRutasChanged();
            }
        }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    /**
     * Blocks the calling thread until the insert has finished on the pool, then returns the stored
     * vehicle. Enum parsing happens first, on the caller's thread, so a bad name throws before
     * anything is written.
     */
    public Vehiculo anadirVehiculo(String marca, String codMarca, final String descripcion, final String matricula, String tipoCombus, final int tamDeposito,
                                   final float consumoMedio, String viajeActivo, String posVehActiva, boolean diagAutoActivo) {

        final Vehiculo.TipoCombustible combustible = dameEnumCombustible(tipoCombus);
        final Vehiculo.TipoViaje viaje = dameEnumViaje(viajeActivo);
        final Vehiculo.TipoViaje aparcamiento = dameEnumViaje(posVehActiva);
        final String codigoMarca = codMarca;
        final String nombreMarca = marca;
        final boolean diagnosticoAuto = diagAutoActivo;

        // toBlocking().first() rethrows any error passed to onError, so a failed insert reaches
        // the caller as an exception rather than as a null result.
        Vehiculo vehi = Observable.create(new Observable.OnSubscribe<Vehiculo>() {
            @Override
            public void call(Subscriber<? super Vehiculo> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                try {
                    // The vehicle count is read before the insert, so "empty" means this new
                    // vehicle will be the only one.
                    List<Vehiculo> vehiculos = getVehiculos();
                    boolean seleccionado = false;
                    // The first vehicle becomes the selected one. Tracking is compared against
                    // Manual as a baseline: a first vehicle set to Automatico installs the
                    // tracker, and one set to Manual changes nothing.
                    if (vehiculos.size() == 0) {
                        seleccionado = true;
                        actualizaEstadoTrackingViajes(Vehiculo.TipoViaje.Manual, viaje);
                    }
                    // The tracker state is updated before this row is saved, so a failed save can
                    // leave the tracker switched without a stored vehicle.
                    Vehiculo nuevo = Vehiculo.nuevoVehiculo(nombreMarca, codigoMarca, descripcion, matricula, combustible,
                            tamDeposito, consumoMedio, viaje, aparcamiento, seleccionado, diagnosticoAuto);
                    dataTool.createOrUpdate(nuevo);
                    if (seleccionado)
                        cambios.notificaVehiculoSelec();

                    cambios.notificaVehiculosActualizados();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(nuevo);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)).toBlocking().first();

        return vehi;
    }

    /**
     * Does nothing when the mode has not changed. Otherwise, switching to Automatico installs the
     * tracker and switching to any other mode removes it. For example, Manual to Automatico calls
     * instalaTracker, and Automatico to Manual calls quitaTracker.
     */
    private void actualizaEstadoTrackingViajes(Vehiculo.TipoViaje viejoViaje, Vehiculo.TipoViaje nuevoViaje) {
        if (viejoViaje == nuevoViaje) {
            return;
        }
        if (nuevoViaje == Vehiculo.TipoViaje.Automatico) {
            ServicioTrackingViaje.instalaTracker(context, true);
        } else {
            ServicioTrackingViaje.quitaTracker(context);
        }
    }

    /**
     * Has no subscribeOn, so the work runs on whatever thread subscribes unless the caller adds a
     * scheduler. It emits the same route object after saving it and does not notify route
     * listeners.
     */
    public Observable<Ruta> insertarRuta(final Ruta ruta) {
        return Observable.create(new Observable.OnSubscribe<Ruta>() {
            @Override
            public void call(Subscriber<? super Ruta> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                try {
                    // An unset vehicle id (0) attaches the route to the currently selected
                    // vehicle.
                    if (ruta.getIdVehiculo() == 0) {
                        ruta.setIdVehiculo(getVehiculoSeleccionado().getId());
                    }

                    dataTool.createOrUpdate(ruta);

                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(ruta);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Moves the selection flag from the current vehicle to the one with the given id, then
     * compares their trip modes to switch tracking.
     */
    public Observable<Vehiculo> nuevoVehiculoSeleccionado(final long idVehiculo) {
        return Observable.create(new Observable.OnSubscribe<Vehiculo>() {
            @Override
            public void call(Subscriber<? super Vehiculo> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                try {
                    // The old selection is cleared and saved first, so the "selected" lookup can
                    // never find two flagged rows. If the id is already selected, it is cleared
                    // and set again, both modes are equal and the tracker is left alone.
                    Vehiculo vehiculo = getVehiculoSeleccionado();
                    vehiculo.setSeleccionado(false);
                    Vehiculo.TipoViaje viejoViaje = vehiculo.getViaje();
                    dataTool.createOrUpdate(vehiculo);

                    vehiculo = getVehiculo(idVehiculo);
                    vehiculo.setSeleccionado(true);
                    dataTool.createOrUpdate(vehiculo);
                    Vehiculo.TipoViaje nuevoViaje = vehiculo.getViaje();
                    // For example, going from a Manual vehicle to an Automatico one installs the
                    // tracker, and going the other way removes it.
                    actualizaEstadoTrackingViajes(viejoViaje, nuevoViaje);
                    cambios.notificaVehiculosActualizados();
                    cambios.notificaVehiculoSelec();

                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(vehiculo);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    /**
     * Emits true when another vehicle already has this plate. Pass the id of the vehicle being
     * edited as idActual so that it does not match itself.
     */
    public Observable<Boolean> existeMatricula(final String matricula, final long idActual) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                try {
                    List<Vehiculo> vehiculos = getVehiculos();
                    for (Vehiculo vehiculo : vehiculos) {
                        // The comparison ignores case, so "1234ABC" and "1234abc" count as the
                        // same plate. The loop stops at the first match.
                        if (vehiculo.getId() != idActual && vehiculo.getMatricula().equalsIgnoreCase(matricula)) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                                return;
                            }
                        }
                    }

                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    /**
     * Deletes one vehicle together with its linked devices and battery rows. It emits whether that
     * vehicle was selected and what its trip mode was, so that the caller can choose a replacement
     * and fix tracking.
     */
    private Observable<Pair<Boolean, Vehiculo.TipoViaje>> eliminaVehiculoLocal(final long idVehiculo) {
        return Observable.create(new Observable.OnSubscribe<Pair<Boolean, Vehiculo.TipoViaje>>() {
            @Override
            public void call(Subscriber<? super Pair<Boolean, Vehiculo.TipoViaje>> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                try {
                    // Loaded before the delete because the selection flag and trip mode are needed
                    // after the row is gone.
                    Vehiculo vehiculo = getVehiculo(idVehiculo);

                    // ORMLite delete restricted to the row whose id column equals idVehiculo.
                    // SQLException is wrapped because getDelete cannot throw checked exceptions.
                    DataTool.Deleter eliminar = new DataTool.Deleter<Vehiculo>() {
                        @Override
                        public PreparedDelete getDelete(OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper) {
                            RuntimeExceptionDao<Vehiculo, Long> dao = ormLiteSqliteOpenHelper.getRuntimeExceptionDao(Vehiculo.class);
                            DeleteBuilder<Vehiculo, Long> db = dao.deleteBuilder();
                            try {
                                db.where().eq(ID, idVehiculo);
                                return db.prepare();
                            } catch (SQLException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public Class<Vehiculo> getItemType() {
                            return Vehiculo.class;
                        }
                    };

                    // Dependent data is removed first, then the vehicle row itself.
                    eliminaAGSiTiene(vehiculo.getId());
                    eliminarDatosBateria(vehiculo.getId());
                    dataTool.deleteItems(eliminar);

                    subscriber.onNext(Pair.create(vehiculo.isSeleccionado(), vehiculo.getViaje()));
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    /**
     * After the delete, if the removed vehicle was the selected one, the first vehicle returned by
     * getVehiculos becomes selected. The result is that vehicle, or null when the removed one was
     * not selected or none remain.
     */
    public Observable<Vehiculo> eliminarVehiculo(long idVehiculo) {
        return eliminaVehiculoLocal(idVehiculo).map(new Func1<Pair<Boolean, Vehiculo.TipoViaje>, Vehiculo>() {
            @Override
            public Vehiculo call(Pair<Boolean, Vehiculo.TipoViaje> booleanTipoViajePair) {
                Vehiculo vehi = null;

                // Pair.first holds the old selection flag and Pair.second the old trip mode.
                if (booleanTipoViajePair.first) {
                    List<Vehiculo> vehiculos = getVehiculos();
                    if (vehiculos.size() != 0) {
                        vehi = vehiculos.get(0);
                        vehi.setSeleccionado(true);
                        dataTool.createOrUpdate(vehi);
                        actualizaEstadoTrackingViajes(booleanTipoViajePair.second, vehi.getViaje());
                    } else {
                        // With no vehicles left, tracking is compared against Manual. A deleted
                        // Automatico vehicle therefore removes the tracker.
                        actualizaEstadoTrackingViajes(booleanTipoViajePair.second, Vehiculo.TipoViaje.Manual);
                    }
                }

                // Both events fire even when the selection did not change, so every open vehicle
                // loader reloads after any delete.
                cambios.notificaVehiculoSelec();
                cambios.notificaVehiculosActualizados();
                return vehi;
            }
        });
    }

    /**
     * Goes through every known device and removes each one whose linked vehicle has this id, so
     * one vehicle can drop several devices.
     */
    private void eliminaAGSiTiene(long idVehiculo) {
        ControladorDispositivos controladorDispositivos = App.globales(context).controladorDispositivos();
        List<AutoGuardian> autoGuardians = controladorDispositivos.getAllAG();

        for (AutoGuardian autoGuardian : autoGuardians) {
            if (autoGuardian.getVehiculo().getId() == idVehiculo) {
                controladorDispositivos.eliminarDispositivo(autoGuardian, context);
            }
        }
    }

    /**
     * Removes the battery readings of this vehicle with the deleter that BateriaDeleter builds for
     * the id.
     */
    private void eliminarDatosBateria(long idVehiculo) {
        DataTool.Deleter eliminaBateria = new Bateria.BateriaDeleter().getDeleter(idVehiculo);
        dataTool.deleteItems(eliminaBateria);
    }

    /**
     * Read-only lookup run on the pool. Whatever getVehiculo returns, including no match, is
     * passed on as is.
     */
    public Observable<Vehiculo> getVehiculoConId(final long idVehiculo) {
        return Observable.create(new Observable.OnSubscribe<Vehiculo>() {
            @Override
            public void call(Subscriber<? super Vehiculo> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                try {
                    Vehiculo vehiculo = getVehiculo(idVehiculo);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(vehiculo);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    /**
     * Obtiene los vehiculos existentes en la base de datos
     */
    private List<Vehiculo> getVehiculos() {
        Vehiculo.VehiculosFinder vhF = new Vehiculo.VehiculosFinder();
        return dataTool.findMany(vhF, null);
    }

    /**
     * Finds the row marked as selected. Many methods here rely on this, including insertarRuta,
     * the battery methods and setViajeAutomatico.
     */
    public Vehiculo getVehiculoSeleccionado() {
        Vehiculo.VehiculoSeleccionadoFinder sF = new Vehiculo.VehiculoSeleccionadoFinder();
        return dataTool.findItem(sF);
    }

    /**
     * Narrows the vehicle finder to a single id.
     */
    public Vehiculo getVehiculo(long idVehiculo) {
        Vehiculo.VehiculosFinder vhF = new Vehiculo.VehiculosFinder().conId(idVehiculo);
        return dataTool.findItem(vhF);
    }

    public Loader<IQProvider<List<Vehiculo>>> nuevoLoaderVehiculos(Context context) {
        return new VehiculosLoader(context, this);
    }

    public Loader<IQProvider<Vehiculo>> nuevoLoaderVehiculoSelec(Context context) {
        return new VehiculoSelectLoader(context, this);
    }

    /**
     * Non-null while a brand download is in progress. It works as a guard so that only one refresh
     * runs at a time.
     */
    private Subscription marcasSubcription;

    /**
     * Returns at once if a download is already running. Otherwise it fetches the brands on an io
     * thread and clears the guard on error or completion, so the next call can try again.
     */
    public void refrescaMarcas() {
        if (null != marcasSubcription) {
            return;
        }
        marcasSubcription = adaptadorServicio.obtenerMarcaVehiculos()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Marca>>() {
                    @Override
                    public void call(List<Marca> marcas) {

                        // A null or empty answer leaves the stored brands as they were, so a bad
                        // response never wipes the table.
                        if (null != marcas &&
                                0 != marcas.size()) {

                            reiniciaMarcas(marcas);

                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the stream, so the guard has to be cleared here as well as
                        // in onCompleted.
                        Log.e(VehiculosManager.class.getName(), throwable.getLocalizedMessage());
                        marcasSubcription = null;
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        marcasSubcription = null;
                    }
                });
    }


    /**
     * Deletes every brand and then inserts the new list. Brands that are no longer sent are
     * dropped, and listeners are notified only after both steps.
     */
    private void reiniciaMarcas(List<Marca> marcas) {
        eliminiarMarcas();
        insertarMarcas(marcas);
        cambios.notificarMarcasChanged();
    }

    private void insertarMarcas(List<Marca> marcas) {
        dataTool.createOrUpdateMany(Marca.class, marcas);
    }

    /**
     * A DeleteBuilder with no WHERE clause, so the prepared delete removes every brand row.
     */
    private void eliminiarMarcas() {
        final DataTool.Deleter deleter = new DataTool.Deleter<Marca>() {
            @Override
            public PreparedDelete<Marca> getDelete(OrmLiteSqliteOpenHelper ormOpenHelper) {
                RuntimeExceptionDao<Marca, Long> dao = ormOpenHelper.getRuntimeExceptionDao(Marca.class);
                DeleteBuilder<Marca, Long> dBuilder = dao.deleteBuilder();
                try {
                    return dBuilder.prepare();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Class<Marca> getItemType() {
                return Marca.class;
            }
        };
        dataTool.deleteItems(deleter);
    }

    /**
     * Each route produces up to two lookups, one per unnamed endpoint whose coordinates convert to
     * a Location. Three routes with both points give six ReverseBinder items. Because onNext blocks
     * per lookup, the lookups run one after another on an io thread.
     */
    private void obtenerNombresLocalizacion(List<Ruta> rutasAActualizar) {
        // flatMap turns each route into zero, one or two lookups. A route whose endpoints are both
        // named, or whose coordinates give no Location, adds nothing.
        Observable.from(rutasAActualizar)
                .flatMap(new Func1<Ruta, Observable<ReverseBinder>>() {
                    @Override
                    public Observable<ReverseBinder> call(Ruta ruta) {
                        Location locSalida = Utiles.latLngALocation(ruta.getPuntoSalida());
                        Location locLlegada = Utiles.latLngALocation(ruta.getPuntoLlegada());

                        List<ReverseBinder> observables = new ArrayList<ReverseBinder>();
                        if (locSalida != null && TextUtils.isEmpty(ruta.getSalida())) {
                            observables.add(new ReverseBinder(ruta, true, locSalida));
                        }

                        if (locLlegada != null && TextUtils.isEmpty(ruta.getLlegada())) {
                            observables.add(new ReverseBinder(ruta, false, locLlegada));
                        }
                        return Observable.from(observables);
                    }
                })

                .subscribeOn(Schedulers.io())
                .subscribe(new ReverseObserver(cambios));
    }

    public Loader<IQProvider<List<Marca>>> nuevoLoaderMarcasVehiculos(Context context) {
        return new MarcaVehiculosLoader(context, this);
    }

    /**
     * Writes only the trip mode of the selected vehicle with a plain update. Unlike
     * modificaVehiculoConParamentros, it neither installs or removes the tracker nor notifies
     * loaders.
     */
    public void setViajeAutomatico(boolean automatico) {
        Vehiculo vehiculo = getVehiculoSeleccionado();
        if (automatico) {
            vehiculo.setViaje(Vehiculo.TipoViaje.Automatico);
        } else {
            vehiculo.setViaje(Vehiculo.TipoViaje.Manual);
        }
        // update, not createOrUpdate, so this expects the selected vehicle to already be stored.
        dataTool.update(vehiculo);
    }

    public void setDiagnosticoActivo(boolean activado) {
        Vehiculo vehiculo = getVehiculoSeleccionado();
        vehiculo.setDiagnosticoActivo(activado);
        dataTool.update(vehiculo);
    }

    /**
     * Stores one battery reading for the selected vehicle, tagged with today's date in the
     * device's local time.
     */
    public void guardarBateria(DatosBateria estadoBateria) {
        Vehiculo vehiculo = getVehiculoSeleccionado();

        Date fechaActual = Calendar.getInstance().getTime();
        // The day-month-year text has no time part, so two readings taken on the same day carry
        // the same date string.
        String fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(fechaActual);
        Bateria bateria = new Bateria(vehiculo, fecha, estadoBateria.getTensioActiva(), estadoBateria.getTensioPasiva());

        dataTool.createOrUpdate(bateria);
    }

    /**
     * All battery readings of the selected vehicle, in the order the finder returns them.
     */
    public List<Bateria> getDatosBateriaVehiculoSeleccionado() {
        Vehiculo vehiculo = getVehiculoSeleccionado();
        Bateria.BateriaFinder finder = new Bateria.BateriaFinder().conVehiculo(vehiculo);

        return dataTool.findMany(finder, null);
    }

    /**
     * Uses the finder built by conIdSuperiorA with the selected vehicle and the given marker id.
     */
    public List<Bateria> getDatosBateriaConIdSuperior(long idMarcador) {
        Vehiculo vehiculo = getVehiculoSeleccionado();
        Bateria.BateriaFinder finder = new Bateria.BateriaFinder().conIdSuperiorA(vehiculo, idMarcador);

        return dataTool.findMany(finder, null);
    }


    /**
     * Builds the grouped route list for the UI. It reloads whenever route listeners are notified.
     */
    private static class RutasLoader extends IQLoader<List<RutasParaAdaptador>> {
        private VehiculosManager manager;
        /**
         * Reacts only to route changes. The other three events are ignored.
         */
        private EscuchaCambiosVehiculo escuchador = new EscuchaCambiosVehiculo() {
            @Override
            public void vehiculosActualizados() {
            }

            @Override
            public void marcasActualizadas() {
            }

            @Override
            public void vehiculoSeleccionado() {
            }

            @Override
            public void rutasActualizadas() {
                onContentChanged();
            }
        };

        public RutasLoader(Context context, VehiculosManager manager) {
            super(context);
            this.manager = manager;
        }

        @Override
        public IQProvider<List<RutasParaAdaptador>> loadInBackground() {
            try {
                List<RutasParaAdaptador> rutasParaAdaptador = new ArrayList<RutasParaAdaptador>();
                List<Ruta> rutasAActualizar = new ArrayList<Ruta>();
                List<Ruta> rutas = manager.getRutas();
                List<Ruta> rutasValidas = new ArrayList<Ruta>();
                // Routes that fail esValida are deleted during the load. Each delete notifies
                // route listeners, which can queue another reload of this loader.
                for (Ruta ruta : rutas) {
                    if (ruta.esValida()) {
                        // A route is queued for geocoding when either endpoint name is empty. It
                        // still goes into the list now, with whatever names it already has.
                        if (TextUtils.isEmpty(ruta.getSalida()) || TextUtils.isEmpty(ruta.getLlegada())) {
                            rutasAActualizar.add(ruta);
                        }
                        rutasValidas.add(ruta);
                    } else {
                        Log.d("MGSViajes", "Se ha encontrado una ruta en BBDD sin puntos!" + ruta);
                        manager.eliminarRuta(ruta.getId());
                    }
                }
                // With no valid routes the result is an empty list, with no header at all.
                if (rutasValidas.size() > 0) {

                    List<Ruta> rutasT = rutasValidas;
                    // Groups routes by month. A header comes first, then a new header each time a
                    // route's month differs from the previous one. For example, months 3, 3, 2
                    // give header(3), route, route, header(2), route. The month and year are
                    // compared, and the grouping follows whatever order getRutas returns.
                    DateTime fechaActual = DateTime.forInstant(rutasT.get(0).getInicio().getTime(), TimeZone.getDefault());

                    // The first header comes from the first valid route. The loop below then
                    // compares every route with the month and year of the most recent header.
                    rutasParaAdaptador.add(new ItemRutaCabecera(fechaActual));

                    for (Ruta rutaT : manager.getRutas()) {
                        DateTime fecha = DateTime.forInstant(rutaT.getInicio().getTime(), TimeZone.getDefault());
                        if (fecha.getMonth().equals(fechaActual.getMonth())
                                && fecha.getYear().equals(fechaActual.getYear())) {
                            rutasParaAdaptador.add(new ItemRutaCuerpo(rutaT));
                        } else {
                            rutasParaAdaptador.add(new ItemRutaCabecera(fecha));
                            rutasParaAdaptador.add(new ItemRutaCuerpo(rutaT));
                            fechaActual = fecha;
                        }
                    }
                }

                // Geocoding runs apart from this load. When it saves at least one name it signals
                // route listeners, and this loader reloads with the new names.
                if (rutasAActualizar.size() > 0) {
                    manager.obtenerNombresLocalizacion(rutasAActualizar);
                }
                // Any exception during the load is handed back as an error provider instead of
                // being thrown.
                return IQProviders.fromResult(rutasParaAdaptador);
            } catch (Exception e) {
                return IQProviders.fromError(e);
            }
        }

        /**
         * Listener registration follows the loader's observer callbacks, so changes are only heard
         * while the loader is registered.
         */
        @Override
        protected void onRegisterDataObserver() {
            manager.registerObserver(escuchador);
        }

        @Override
        protected void onUnregisterDataObserver() {
            manager.unregisterObserver(escuchador);
        }
    }

    /**
     * An inner class, not static, because it uses the manager's locationHelper and dataTool.
     */
    private class ReverseObserver implements Observer<ReverseBinder> {

        private ControlDeCambios cambios;
        /**
         * Counts how many endpoint names were saved during one run of obtenerNombresLocalizacion.
         */
        private int numCambios;

        public ReverseObserver(ControlDeCambios cambios) {
            this.cambios = cambios;
            numCambios = 0;
        }

        @Override
        public void onCompleted() {
            // Notifies only when something was saved. A reload with nothing saved would queue the
            // same unnamed routes again and repeat the same work.
            if (numCambios > 0) {
                cambios.notificarRutasChanged();
            }
        }

        /**
         * An error ends the stream, so onCompleted is not called and no reload is triggered for
         * names already saved.
         */
        @Override
        public void onError(Throwable e) {
            Log.e("MGSViajes", "Error procesando reverse geocoding!", e);
        }

        @Override
        public void onNext(ReverseBinder reverseBinder) {
            Ruta ruta = reverseBinder.ruta;
            // Blocks this io thread until the lookup returns, and single() throws if the lookup
            // does not emit exactly one list.
            List<Address> addresses = locationHelper.getAddressesAtLocation(reverseBinder.location, 4).toBlocking().single();
            String direccion = Utiles.extraeMejorDireccion(addresses);

            // When no usable address is found, the endpoint stays empty and the route will be
            // queued again on the next load.
            if (direccion != null) {
                if (reverseBinder.esSalida) {
                    ruta.setSalida(direccion);
                } else {
                    ruta.setLlegada(direccion);
                }

                // Each saved endpoint is written on its own, so a route with two lookups is
                // updated twice.
                numCambios += 1;
                dataTool.update(ruta);
            }
        }
    }

    /**
     * Holds one pending lookup: the route to update, which endpoint it is for (esSalida true means
     * the start point) and the coordinates to resolve.
     */
    private static class ReverseBinder {
        final Ruta ruta;
        final boolean esSalida;
        final Location location;

        public ReverseBinder(Ruta ruta, boolean esSalida, Location location) {
            this.ruta = ruta;
            this.esSalida = esSalida;
            this.location = location;
        }
    }

    /**
     * Reloads the full vehicle list whenever vehicle-list listeners are notified.
     */
    private static class VehiculosLoader extends IQLoader<List<Vehiculo>> {

        private VehiculosManager vehiculosManager;
        private EscuchaCambiosVehiculo escuchaCambiosVehiculo = new EscuchaCambiosVehiculo() {
            @Override
            public void marcasActualizadas() {

            }

            @Override
            public void rutasActualizadas() {

            }

            @Override
            public void vehiculoSeleccionado() {

            }

            @Override
            public void vehiculosActualizados() {
                onContentChanged();
            }
        };

        public VehiculosLoader(Context context, VehiculosManager vehiculosManager) {
            super(context);
            this.vehiculosManager = vehiculosManager;
        }

        @Override
        public IQProvider<List<Vehiculo>> loadInBackground() {
            // Runs outside the try, so an exception from this query is not turned into an error
            // provider.
            List<Vehiculo> vehiculos = vehiculosManager.getVehiculos();

            try {
                return IQProviders.fromResult(vehiculos);
            } catch (Exception e) {
                return IQProviders.fromError(e);
            }
        }

        @Override
        protected void onRegisterDataObserver() {
            vehiculosManager.registerObserver(escuchaCambiosVehiculo);
        }

        @Override
        protected void onUnregisterDataObserver() {
            vehiculosManager.unregisterObserver(escuchaCambiosVehiculo);
        }
    }

    /**
     * Loads the selected vehicle and reloads only on selection events.
     */
    private static class VehiculoSelectLoader extends IQLoader<Vehiculo> {

        private VehiculosManager vehiculosManager;
        private EscuchaCambiosVehiculo escuchaCambiosVehiculo = new EscuchaCambiosVehiculo() {
            @Override
            public void marcasActualizadas() {

            }

            @Override
            public void rutasActualizadas() {

            }

            // The only event this loader reacts to, so editing a vehicle that is not selected does
            // not reload it.
            @Override
            public void vehiculoSeleccionado() {
                onContentChanged();
            }

            @Override
            public void vehiculosActualizados() {

            }
        };

        public VehiculoSelectLoader(Context context, VehiculosManager vehiculosManager) {
            super(context);
            this.vehiculosManager = vehiculosManager;
        }

        @Override
        public IQProvider<Vehiculo> loadInBackground() {
            Vehiculo vehiculo;

            try {
                vehiculo = vehiculosManager.getVehiculoSeleccionado();
                return IQProviders.fromResult(vehiculo);
            } catch (Exception e) {
                return IQProviders.fromError(e);
            }
        }

        @Override
        protected void onRegisterDataObserver() {
            vehiculosManager.registerObserver(escuchaCambiosVehiculo);
        }

        @Override
        protected void onUnregisterDataObserver() {
            vehiculosManager.unregisterObserver(escuchaCambiosVehiculo);
        }
    }

    /**
     * Loads all stored brands and reloads after reiniciaMarcas replaces them.
     */
    private static class MarcaVehiculosLoader extends IQLoader<List<Marca>> {

        private VehiculosManager vehiculosManager;
        private EscuchaCambiosVehiculo escuchaCambiosVehiculo = new EscuchaCambiosVehiculo() {
            @Override
            public void marcasActualizadas() {
                onContentChanged();
            }

            @Override
            public void rutasActualizadas() {

            }

            @Override
            public void vehiculoSeleccionado() {

            }

            @Override
            public void vehiculosActualizados() {

            }
        };

        public MarcaVehiculosLoader(Context context, VehiculosManager vehiculosManager) {
            super(context);
            this.vehiculosManager = vehiculosManager;
        }

        @Override
        public IQProvider<List<Marca>> loadInBackground() {
            try {
                // The query result is copied into a new list before it is handed to the provider.
                List<Marca> marcas = new ArrayList<Marca>();
                marcas.addAll(vehiculosManager.getMarcas());

                return IQProviders.fromResult(marcas);
            } catch (Exception e) {
                return IQProviders.fromError(e);
            }
        }

        @Override
        protected void onRegisterDataObserver() {
            vehiculosManager.registerObserver(escuchaCambiosVehiculo);
        }

        @Override
        protected void onUnregisterDataObserver() {
            vehiculosManager.unregisterObserver(escuchaCambiosVehiculo);
        }
    }

    /**
     * Listener registry built on android.database.Observable, which throws if the same listener is
     * registered twice or if one that is not registered is removed. Each notify method holds the
     * registry lock while it calls every listener on the calling thread, which is often a pool or
     * io thread.
     */
    private static class ControlDeCambios extends android.database.Observable<EscuchaCambiosVehiculo> {
        void notificaVehiculoSelec() {
            synchronized (mObservers) {
                for (EscuchaCambiosVehiculo observer : mObservers) {
                    observer.vehiculoSeleccionado();
                }
            }
        }

        void notificaVehiculosActualizados() {
            synchronized (mObservers) {
                for (EscuchaCambiosVehiculo observer : mObservers) {
                    observer.vehiculosActualizados();
                }
            }
        }

        public void notificarMarcasChanged() {
            synchronized (mObservers) {
                for (EscuchaCambiosVehiculo observer : mObservers) {
                    observer.marcasActualizadas();
                }
            }
        }

        public void notificarRutasChanged() {
            synchronized (mObservers) {
                for (EscuchaCambiosVehiculo observer : mObservers) {
                    observer.rutasActualizadas();
                }
            }
        }
    }

    /**
     * One method per kind of change. Each loader acts on exactly one of them and leaves the other
     * three empty.
     */
    private interface EscuchaCambiosVehiculo {
        void vehiculosActualizados();

        void marcasActualizadas();

        void rutasActualizadas();

        void vehiculoSeleccionado();
    }
}
