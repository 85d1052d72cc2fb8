/*
 * Shows points of interest of one kind, chosen by the tipo argument, on a Google map, with a
 * swipeable pager of details below it. Once the map is ready and the user's first location fix has
 * arrived, the camera zooms there and a loader request goes out with a fixed radius for that kind.
 * Later reloads use the visible area instead. Each result becomes count-labelled cluster markers
 * or single pins. The single points are sorted off the main thread, by distance or fuel price,
 * before they fill the pager. Pager selection and marker taps stay in step by redrawing the old
 * and new selected pins, and a cluster tap re-queries by that cluster's place fields.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.SphericalUtil;
import com.inqbarna.iqloaders.IQProvider;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.FiltroAhorroCombustibleActivity;
import es.pritafen.mk.appmovil.actividades.FiltroEspecialidadActivity;
import es.pritafen.mk.appmovil.datos.FavoritosManager;
import es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader;
import es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader.ConstructorArgumentos;
import es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader.TipoCarga;
import es.pritafen.mk.appmovil.datos.cargadores.ResultadosCluster;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.MGSCluster;
import es.pritafen.mk.appmovil.datos.modelo.MGSFavorito;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.PuntosInteres;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.ui.EscuchadorClicPuntoInteres;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorPagerPuntoInteres;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorPuntoInteres;
import es.pritafen.mk.appmovil.utils.AdjuntableDesdeDeclaracion;
import es.pritafen.mk.appmovil.utils.ClienteDeclararSiniestro;
import es.pritafen.mk.appmovil.utils.Utiles;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PuntoInteresMapaFragment extends GpsHabilitadoFragment
        implements LoaderManager.LoaderCallbacks<IQProvider<ResultadosCluster>>, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        AdjuntableDesdeDeclaracion {
    /**
     * Search radii in kilometres for the first request; resolverRadioPrimeraCarga picks one per
     * tipo.
     */
    public final static int DISTANCIA_15_KM = 15;
    public final static int DISTANCIA_10_KM = 10;
    public final static int DISTANCIA_5_KM = 5;
    public final static int DISTANCIA_1_KM = 1;
    /**
     * Keys of the argument Bundle that calculaPeticion and ampliaCluster build and onCreateLoader
     * reads back.
     */
    private final static String CALCULA_POSICION = "CLAVE_CALUCLA_POS";
    private final static String CLAVE_TIPO = "claveTipo";
    private static final String CLAVE_LAT = "CLAVE_LAT";
    private static final String CLAVE_LNG = "CLAVE_LNG";
    private static final String CLAVE_RADIO = "CLAVE_RADIO";
    private static final String CLAVE_POBLACION = "CLAVE_POBLACION";
    private static final String CLAVE_CP = "CLAVE_CP";
    private static final String CLAVE_PROVINCIA = "CLAVE_PROVINCIA";
    private static final String INCLUYEME = "INCLUYEME";
    private static final String TIPO_COMBUSTIBLE = "TIPO_COMBUSTLBE";
    /**
     * MAS_BARATA and TIPO_ESPECIALIDAD are both loader argument keys and the extra names read from
     * the filter activities' result Intents.
     */
    public static final String MAS_BARATA = "MAS_BARATA";
    public static final String TIPO_ESPECIALIDAD = "TIPO_ESPECIALIDAD";
    /**
     * Request and result codes for the two filter activities; onActivityResult reloads only when a
     * request code arrives together with its matching result code.
     */
    public static final int REQUEST_FILTRO_AHORRO_COMBUSTIBLE = 8000;
    public static final int RESPONSE_FILTRO_AHORRO_COMBUSTIBLE = 8001;
    public static final int REQUEST_FILTRO_ESPECIALIDAD = 9001;
    public static final int RESPONSE_FILTRO_ESPECIALIDAD = 9001;
    public static String ADAPTADO_PARA_MAPA = "ADAPTADO_PARA_MAPA";
    @BindView(R.id.arriba)
    AppBarLayout arriba;
    @Inject
    FavoritosManager favoritosManager;
    @BindView(R.id.boton_mastarde)
    Button masTarde;
    @BindView(R.id.boton_noencuentro)
    Button noEncuentro;
    /**
     * Fuel-station filter state: true sorts by price for the selected vehicle and widens the first
     * radius to 15 km; the fuel filter activity can change it.
     */
    private boolean masBarata = true;
    /**
     * Speciality id sent with medical-provider requests until the speciality filter returns
     * another one.
     */
    private long idEspecialidad = 27;
    /**
     * Set while the camera fits the results, so a selection change does not start a competing
     * camera animation.
     */
    private boolean enAnimacion = false;
    /**
     * When true and a workshop search returns nothing, the later and not-found buttons are shown
     * instead of updating the pager.
     */
    private boolean muestraBotonesSiNoHayTaller = false;
    /**
     * Every detail action from the pager is forwarded to accionesHelper with this fragment as
     * host; accionesHelper also gets the first look at activity results in onActivityResult.
     */
    private AdaptadorPagerPuntoInteres.EscuchadorAccionesDetalle accionesPuntoInteres =
            new AdaptadorPagerPuntoInteres.EscuchadorAccionesDetalle() {
                @Override
                public void comoLlegar(MGSPuntoInteres puntoInteres) {
                    accionesHelper.comoLlegar(PuntoInteresMapaFragment.this, puntoInteres);
                }

                @Override
                public void verMapa(MGSPuntoInteres puntoInteres) {
                    accionesHelper.verMapa(PuntoInteresMapaFragment.this, puntoInteres);
                }

                @Override
                public void llamar(MGSPuntoInteres puntoInteres) {
                    accionesHelper.llamar(PuntoInteresMapaFragment.this, puntoInteres);
                }

                @Override
                public void anadirContacto(MGSPuntoInteres puntoInteres) {
                    accionesHelper.anadirContacto(PuntoInteresMapaFragment.this, puntoInteres);
                }

                @Override
                public void compartir(MGSPuntoInteres puntoInteres) {
                    accionesHelper.compartir(PuntoInteresMapaFragment.this, puntoInteres);
                }

                @Override
                public void verMasDetalles(MGSPuntoInteres puntoInteres) {
                    accionesHelper.verMasDetalles(PuntoInteresMapaFragment.this, puntoInteres);
                }
            };
    /**
     * Set only for fuel stations; that loader supplies vehiculoActual, whose fuel type is then
     * added to the request.
     */
    private LoaderManager.LoaderCallbacks<IQProvider<Vehiculo>> loaderVehiculoSelcGasolinera;
    /**
     * Optional claims client; when set, pager taps go to it instead of scrolling, and the two
     * fallback buttons call it.
     */
    private ClienteDeclararSiniestro cds;
    private final AccionesHelper accionesHelper = new AccionesHelper();
    /**
     * User position from the first non-null location fix. It stays null until then, and while it
     * is null no distances are computed and no sorting is done.
     */
    private LatLng latLng;
    @BindView(R.id.indicador_progreso)
    View progreso;
    private AdaptadorPagerPuntoInteres adaptador;
    /**
     * Pager swipes feed actualizaSeleccionCon, so the map pins follow the visible page.
     */
    private AdaptadorPagerPuntoInteres.ElementoSeleccionadoListener listenerSeleccion =
            new AdaptadorPagerPuntoInteres.ElementoSeleccionadoListener() {
                @Override
                public void elementoSeleccionado(MGSPuntoInteres puntoInteres) {
                    actualizaSeleccionCon(puntoInteres);
                }
            };
    /**
     * Id of the selected point, -1 for none. It survives recreation through onSaveInstanceState,
     * and every non-first request clears it.
     */
    private long idSeleccionado = -1;
    /**
     * Kind of point of interest, read from the arguments in onCreateView; it picks the load type,
     * first radius, filter and comparator.
     */
    private int tipo;

    @BindView(R.id.items_pager)
    ViewPager pager;

    /**
     * Holds a result that arrived before the map was ready; onMapReady posts it once. Only the
     * latest pending result is kept.
     */
    private Runnable ponPuntosCuandoMapa = null;
    private GoogleMap map;
    /**
     * Reverse lookup from each marker to the cluster or point it stands for. It must change
     * together with marcadores, because marker taps and selection lookups both go through it.
     */
    private Map<Marker, ElementoConMarker> mapaMarkerAElemento = new HashMap<>();
    private MarkerManager manejadorMarcadores;
    private MarkerManager.Collection marcadores;
    private Subscription suscripcion;

    /**
     * Makes the camera zoom to the user, and the fixed-radius first request go out, only once.
     */
    private boolean primeraCarga = true;

    /**
     * Posted both after a location fix and from onMapReady. It acts only when both the position
     * and the map exist, so whichever of the two arrives last triggers the first load.
     */
    private Runnable actualizaMapa = new Runnable() {
        @Override
        public void run() {
            if (primeraCarga && latLng != null && map != null) {
                // Captured before the flag is cleared. It is always true here, so calculaPeticion
                // uses the per-kind first radius.
                final boolean primeraCargaAnterior = primeraCarga;
                primeraCarga = false;
                // The request waits until the zoom-13 animation finishes, so the visible region
                // read afterwards reflects the new camera. A cancelled animation sends no request.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13F),
                        new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                calculaPeticion(latLng, primeraCargaAnterior);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        }
    };

    private VehiculosManager vehiculosManager;

    /**
     * Vehicle selected when the vehicle loader finished; null until then.
     */
    private Vehiculo vehiculoActual;

    @BindView(R.id.tvFiltroPuntoInteres)
    protected TextView tvFiltro;


    public void setMuestraBotonesSiNoHayTaller(boolean muestraBotonesSiNoHayTaller) {
        this.muestraBotonesSiNoHayTaller = muestraBotonesSiNoHayTaller;
    }

    /**
     * Opens the filter for the current kind and passes it the current choice. Other kinds have no
     * filter, so nothing is launched for them.
     */
    @OnClick(R.id.tvFiltroPuntoInteres)
    public void onTvFiltroPuntoInteresClic() {
        Intent callingIntent = null;
        int reqCode = -1;
        // 2: gasolineras, 3: sanitarios
        if (tipo == MGSPuntoInteres.GASOLINERA) {
            callingIntent = FiltroAhorroCombustibleActivity.getCallingIntent(getActivity(), masBarata);
            reqCode = REQUEST_FILTRO_AHORRO_COMBUSTIBLE;
        } else if (tipo == MGSPuntoInteres.CUADRO_MEDICO) {
            callingIntent = FiltroEspecialidadActivity.getCallingIntent(getActivity(), idEspecialidad, true);
            reqCode = REQUEST_FILTRO_ESPECIALIDAD;
        }

        if (callingIntent != null)
            startActivityForResult(callingIntent, reqCode);
    }

    /**
     * accionesHelper gets the first chance at every result, and the filter checks still run
     * afterwards. For example, a fuel filter answering RESPONSE_FILTRO_AHORRO_COMBUSTIBLE with
     * MAS_BARATA false sets masBarata to false and reloads the visible area.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!accionesHelper.onActivityResult(this, requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FILTRO_AHORRO_COMBUSTIBLE && resultCode == RESPONSE_FILTRO_AHORRO_COMBUSTIBLE) {
            masBarata = data.getBooleanExtra(MAS_BARATA, false);
            reload();
        } else if (requestCode == REQUEST_FILTRO_ESPECIALIDAD && resultCode == RESPONSE_FILTRO_ESPECIALIDAD) {
            idEspecialidad = data.getLongExtra(TIPO_ESPECIALIDAD, idEspecialidad);
            reload();
        }
    }

    /**
     * A null point means no selection and is stored as -1. Both the previous and the new selected
     * pins are then redrawn.
     */
    private void actualizaSeleccionCon(MGSPuntoInteres puntoInteres) {
        long idSeleccionadoAntes = idSeleccionado;
        idSeleccionado = puntoInteres != null ? puntoInteres.getId() : -1;
        actualizaMarcadores(idSeleccionadoAntes, idSeleccionado);
    }

    /**
     * Pending sort-and-place work from colocaPuntosOrdenandoSiCabe; it is cancelled when a newer
     * result arrives or the view is destroyed.
     */
    private Subscription colocaSubscripcion;

    /**
     * Marker icons are not changed in place. Each affected pin is removed from both the collection
     * and the lookup map, then added again with the plain or selected image. The previous pin is
     * redrawn first, then the new one, and the camera pans to the new one unless a fit-to-results
     * animation is running. An id with no point marker is skipped.
     */
    private void actualizaMarcadores(long idSel1, long idSel2) {
        Pair<Marker, MGSPuntoInteres> marcador = buscaMarcador(idSel1);
        if (marcador != null) {
            marcadores.remove(marcador.first);
            mapaMarkerAElemento.remove(marcador.first);
            anadeMarcador(marcador.second, false);
        }
        marcador = buscaMarcador(idSel2);
        if (marcador != null) {
            marcadores.remove(marcador.first);
            mapaMarkerAElemento.remove(marcador.first);
            anadeMarcador(marcador.second, true);
            CameraUpdate up = CameraUpdateFactory.newLatLng(marcador.second.getPosition());
            if (!enAnimacion)
                map.animateCamera(up);
        }
    }

    /**
     * Linear scan of the lookup map that ignores cluster entries; it returns the marker and its
     * point, or null when no point marker has that id.
     */
    private Pair<Marker, MGSPuntoInteres> buscaMarcador(long idSel1) {
        for (Map.Entry<Marker, ElementoConMarker> m : mapaMarkerAElemento.entrySet()) {
            ElementoConMarker elem = m.getValue();
            if (elem.getTipoElemento() == TipoElemento.PUNTOINTERES)
                if (idSel1 == elem.getPuntoInteres().getId())
                    return Pair.create(m.getKey(), elem.getPuntoInteres());
        }
        return null;
    }

    /**
     * Stores the kind in the arguments, where onCreateView reads it back, so it survives fragment
     * recreation.
     */
    public static PuntoInteresMapaFragment nuevaInstancia(int tipo) {
        PuntoInteresMapaFragment nuevo = new PuntoInteresMapaFragment();
        Bundle b = new Bundle();
        b.putInt(CLAVE_TIPO, tipo);
        nuevo.setArguments(b);
        return nuevo;
    }

    /**
     * The progress indicator and the pager are shown one at a time.
     */
    private void muestraProgreso() {
        progreso.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
    }

    private void ocultaProgreso() {
        progreso.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }

    /**
     * Without permission no location fix will come, so the progress indicator is hidden.
     */
    @Override
    protected void permisoGpsDenegado() {
        ocultaProgreso();
    }

    /**
     * Starts the location request. The my-location layer is enabled here only if the map is
     * already ready; otherwise onMapReady enables it.
     */
    @Override
    protected void permisoGpsConcedido() {
        fijaPosicion();
        if (map != null)
            if (Utiles.checkGPSPermission(getContext())) {
                map.setMyLocationEnabled(true);
            }
    }

    /**
     * Requests one position, and only while none is known and no request is running. The filter
     * makes first emit the first non-null location and then complete. Both completion and error
     * clear the subscription, so a later call may ask again. The fix is delivered on the main
     * thread.
     */
    private void fijaPosicion() {
        if (latLng == null) {
            if (suscripcion == null) {
                suscripcion = localizacion.getLocation()
                        .first(new Func1<Location, Boolean>() {
                            @Override
                            public Boolean call(Location location) {
                                return location != null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Location>() {
                            @Override
                            public void call(Location location) {
                                fijadaPosicionUsuario(location);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                suscripcion = null;
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                suscripcion = null;
                            }
                        });
            }
        }
    }

    /**
     * Key under which the selected id is saved across recreation.
     */
    private interface Salvar {
        String IdSeleccionado = "id-elemento-seleccionado";
    }

    /**
     * Tells whether a marker stands for a cluster or for a single point.
     */
    public enum TipoElemento {
        CLUSTER, PUNTOINTERES
    }

    /**
     * Restores the selection saved by onSaveInstanceState; it is used when pins are next drawn and
     * when the pager is filled.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            idSeleccionado = savedInstanceState.getLong(Salvar.IdSeleccionado);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Salvar.IdSeleccionado, idSeleccionado);
    }

    /**
     * Views are bound and dependencies injected first, because the map and pager setup and the
     * loaders started at the end all call back into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rtn = inflater.inflate(R.layout.fragment_punto_interes_mapa, container, false);
        ButterKnife.bind(this, rtn);
        App.injector(getActivity()).injecta(this);

        // After recreation the child map fragment already exists and is reused; otherwise a new
        // one is put into the map container.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            FragmentManager fm = getChildFragmentManager();
            mapFragment = new SupportMapFragment();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }

        // Progress stays visible until a points load finishes or location permission is denied.
        muestraProgreso();

        // onMapReady receives the map asynchronously, possibly after loaders have already
        // delivered data.
        mapFragment.getMapAsync(this);

        this.adaptador = new AdaptadorPagerPuntoInteres();
        // cds may still be null here; adjuntarClienteDeclararSiniestro passes a client attached
        // later on to the adapter.
        adaptador.adjuntarClienteDeclararSiniestro(cds);

        adaptador.setEscuchadorClicPuntoInteres(
                new EscuchadorClicPuntoInteres() {
                    @Override
                    public void CuandoPuntoInteresClicado(MGSPuntoInteres puntoInteres) {
                        enlaceAPuntoInteresDetalle(puntoInteres, false);
                    }
                });

        adaptador.setEscuchadorAccionesDetalle(this.accionesPuntoInteres);

        adaptador.setElementoSeleccionadoListener(listenerSeleccion);

        pager.setAdapter(adaptador);

        tipo = getArguments().getInt(CLAVE_TIPO);

        // Solo gasolineras (2) y sanitarios (3) tienen filtro
        if (tipo == MGSPuntoInteres.GASOLINERA || tipo == MGSPuntoInteres.CUADRO_MEDICO)
            tvFiltro.setVisibility(View.VISIBLE);

        vehiculosManager =
                App.globales(getActivity()).managerDeVehiculos();
        // Fuel stations first load the selected vehicle (loader id 2), and its completion sends a
        // first-load request. Every other kind loads its favourites (loader id 1) for the adapter.
        // The points themselves always use loader id 0.
        if (tipo == MGSPuntoInteres.GASOLINERA) {
            // Created once here and handed back by onCreateLoader.
            final Loader<IQProvider<Vehiculo>> nuevoLoaderVehiculoSelec = vehiculosManager.nuevoLoaderVehiculoSelec(getActivity());
            loaderVehiculoSelcGasolinera = new LoaderManager.LoaderCallbacks<IQProvider<Vehiculo>>() {
                @Override
                public Loader<IQProvider<Vehiculo>> onCreateLoader(int id, Bundle args) {
                    return nuevoLoaderVehiculoSelec;
                }

                @Override
                public void onLoadFinished(Loader<IQProvider<Vehiculo>> loader, IQProvider<Vehiculo> data) {
                    try {
                        vehiculoActual = data.get();
                        // Sends a first-load request; with no position yet, calculaPeticion falls
                        // back to the camera centre. Failures, including those from data.get(),
                        // are only logged.
                        calculaPeticion(latLng, true);
                    } catch (Throwable t) {
                        Log.e("Error vehiculo", "Error precargando el vehiculo");
                    }
                }

                @Override
                public void onLoaderReset(Loader<IQProvider<Vehiculo>> loader) {
                    //NADA
                }
            };
            getLoaderManager().initLoader(2, null, loaderVehiculoSelcGasolinera);
        } else
            getLoaderManager().initLoader(1, null, callbackFavs);

        return rtn;
    }

    /**
     * Looked up from the application globals on every call rather than cached.
     */
    private VehiculosManager getVehiculoManager() {
        return App.globales(getActivity()).managerDeVehiculos();
    }

    /**
     * The app bar gets a behaviour whose drag callback refuses every drag, so dragging the bar
     * itself cannot move it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) arriba.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        layoutParams.setBehavior(behavior);
        //add the callback
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
    }

    /**
     * The map belongs to the view's child fragment. A sort still running is cancelled and the
     * references are dropped, so a later view gets a fresh map from onMapReady.
     */
    @Override
    public void onDestroyView() {
        terminaColocaSubscripcion(true);
        // The markers exist only after onMapReady has run. Clearing them and their click listener
        // drops every reference to the old map.
        if (marcadores != null) {
            marcadores.clear();
            marcadores.setOnMarkerClickListener(null);
            marcadores = null;
            manejadorMarcadores = null;
            map = null;
        }
        super.onDestroyView();
    }

    /**
     * Map taps, and any tap while no claims client is attached, scroll the pager to that point.
     * Pager taps with a client attached go to the client instead.
     */
    private void enlaceAPuntoInteresDetalle(MGSPuntoInteres puntoInteres, boolean esClicMapa) {
        if (cds != null && !esClicMapa)
            cds.puntoInteresApretado(puntoInteres);
        else
            adaptador.navegarHataElementoConId(pager, puntoInteres.getId());
    }

    /**
     * May be called before or after the view exists; the adapter exists only after onCreateView.
     */
    @Override
    public void adjuntarClienteDeclararSiniestro(ClienteDeclararSiniestro clienteDeclararSiniestro) {
        this.cds = clienteDeclararSiniestro;
        if (adaptador != null)
            adaptador.adjuntarClienteDeclararSiniestro(clienteDeclararSiniestro);
    }

    /**
     * While the fragment is stopped, a pending location request is cancelled and the my-location
     * layer is turned off. Permission is checked again before the layer is touched.
     */
    @Override
    public void onStop() {
        if (suscripcion != null) {
            suscripcion.unsubscribe();
            suscripcion = null;
        }
        if (map != null)
            if (map.isMyLocationEnabled())
                if (Utiles.checkGPSPermission(getContext())) {
                    map.setMyLocationEnabled(false);
                }
        super.onStop();
    }

    /**
     * Stores the fix and posts actualizaMapa on the view's queue, so the map work runs on the main
     * thread after the current pass. Nothing is posted once the view is gone.
     */
    private void fijadaPosicionUsuario(Location value) {
        latLng = new LatLng(value.getLatitude(), value.getLongitude());
        View view = getView();
        if (view != null)
            view.post(actualizaMapa);
    }

    /**
     * Builds the points request from the Bundle made by calculaPeticion or ampliaCluster. Existing
     * markers and their lookup entries are removed first, so old and new pins are not mixed.
     */
    @Override
    public Loader<IQProvider<ResultadosCluster>> onCreateLoader(int id, Bundle args) {
        muestraProgreso();

        marcadores.clear();
        mapaMarkerAElemento.clear();

        // Offices are the default load type; any kind not listed below keeps it.
        ConstructorArgumentos constructor = new ConstructorArgumentos(TipoCarga.CargaOficinas);

        if (tipo == MGSPuntoInteres.OFICINA)
            constructor = new ConstructorArgumentos(TipoCarga.CargaOficinas);
        else if (tipo == MGSPuntoInteres.TALLER)
            constructor = new ConstructorArgumentos(TipoCarga.CargaTalleres);
        else if (tipo == MGSPuntoInteres.GASOLINERA)
            constructor = new ConstructorArgumentos(TipoCarga.CargaGasolineras);
        else if (tipo == MGSPuntoInteres.CUADRO_MEDICO)
            constructor = new ConstructorArgumentos(TipoCarga.CargaSanitarios);

        // A non-zero radius means a geographic search around CLAVE_LAT and CLAVE_LNG. Otherwise
        // the search uses whichever of town, province and postal code are present, as sent by
        // ampliaCluster.
        if (args != null) {
            Double radius = args.getDouble(PuntoInteresMapaFragment.CLAVE_RADIO, 0);
            if (radius != 0) {
                Double lng = args.getDouble(PuntoInteresMapaFragment.CLAVE_LNG);
                Double lat = args.getDouble(PuntoInteresMapaFragment.CLAVE_LAT);

                constructor.conGeolocalizacion(new Geolocalizacion(lat, lng, radius));
            } else {
                String poblacion = args.getString(PuntoInteresMapaFragment.CLAVE_POBLACION);
                if (poblacion != null)
                    constructor.conPoblacion(poblacion);
                String provincia = args.getString(PuntoInteresMapaFragment.CLAVE_PROVINCIA);
                if (provincia != null)
                    constructor.conProvincia(provincia);
                String codigoPostal = args.getString(PuntoInteresMapaFragment.CLAVE_CP);
                if (codigoPostal != null)
                    constructor.conCodigoPostal(codigoPostal);
            }
            // computaBouds and incluyeme are requested only by flags; the loader decides which
            // bounds the results carry.
            if (args.getBoolean(PuntoInteresMapaFragment.CALCULA_POSICION, false))
                constructor.computaBouds();
            if (args.getBoolean(PuntoInteresMapaFragment.INCLUYEME, false))
                constructor.incluyeme();
            // The fuel type is sent only once the vehicle loader has set vehiculoActual; the
            // vehicle loader issues the fuel-station request again when it finishes.
            if (args.getBoolean(PuntoInteresMapaFragment.TIPO_COMBUSTIBLE, false) && vehiculoActual != null)
                constructor.tipoCombustible(vehiculoActual.getCombustible().posicionNatural());
            if (args.getBoolean(PuntoInteresMapaFragment.MAS_BARATA, false))
                constructor.masBarta(true);
            // -1 stands for absent, so a speciality is sent only when the Bundle holds one.
            long especialidad = args.getLong(PuntoInteresMapaFragment.TIPO_ESPECIALIDAD, -1);
            if (especialidad != -1)
                constructor.conEspecialidad(especialidad);
        }

        final PuntosInteresLoader puntosInteresLoader = new PuntosInteresLoader(getActivity(),
                constructor.construye());

        return puntosInteresLoader;
    }

    /**
     * Failures from data.get() are only logged; the progress indicator is hidden either way.
     */
    @Override
    public void onLoadFinished(Loader<IQProvider<ResultadosCluster>> loader, IQProvider<ResultadosCluster> data) {
        try {
            datosRecibidos(data.get());
        } catch (Throwable throwable) {
            Log.e("AseguradoraApi", "Error obteniendo puntos de interes", throwable);
        }
        ocultaProgreso();
    }

    /**
     * A cluster with its own points becomes one pin per point, with the saved selection drawn as
     * selected. A cluster with no points becomes a single marker labelled with its count. If the
     * map is not ready yet, the whole result is deferred to onMapReady.
     */
    private void datosRecibidos(final ResultadosCluster resultadosCluster) {
        if (manejadorMarcadores == null) {
            ponPuntosCuandoMapa = new Runnable() {
                @Override
                public void run() {
                    datosRecibidos(resultadosCluster);
                }
            };
            return;
        }

        List<? extends MGSCluster> clusters = resultadosCluster.getClusters();
        if (clusters != null) {
            List<MGSPuntoInteres> todasLasPosiciones = new ArrayList<>();
            boolean tieneCluster = false;

            for (MGSCluster cluster :
                    clusters) {
                todasLasPosiciones.addAll(cluster.puntosDeInteres());
                if (cluster.puntosDeInteres().size() == 0) {
                    tieneCluster = true;
                    LatLng pos = cluster.getPosition();
                    Marker marker = marcadores.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(makeBitmap(cluster.cantidadPuntos())))
                            .position(pos)
                            .anchor(0.5f, 1));
                    mapaMarkerAElemento.put(marker, new ElementoConMarker(cluster, TipoElemento.CLUSTER));
                } else {
                    for (MGSPuntoInteres puntoInteres :
                            cluster.puntosDeInteres()) {
                        anadeMarcador(puntoInteres, puntoInteres.getId() == idSeleccionado);
                    }
                }
            }

            // Distances are in metres from the user's fix. Without a fix they are left unset, and
            // the list is passed on unsorted.
            if (latLng != null)
                for (MGSPuntoInteres p :
                        todasLasPosiciones) {
                    p.setDistancia(SphericalUtil.computeDistanceBetween(p.getPosition(), latLng));
                }

            // When only clusters came back, the pager gets no "no results" text, because results
            // do exist on the map. Example: two clusters with no points give an empty list and
            // esconderTexto true; an empty list with no clusters keeps the text.
            final boolean esconderTexto = todasLasPosiciones.size() == 0 && tieneCluster;

            // Cheapest-first fuel searches compare by price for the selected vehicle; every other
            // case compares by distance.
            if (tipo == MGSPuntoInteres.GASOLINERA && masBarata)
                colocaPuntosOrdenandoSiCabe(todasLasPosiciones, resultadosCluster, latLng != null,
                        new AdaptadorPuntoInteres.ComparadorPrecioCombustible(getVehiculoManager().getVehiculoSeleccionado()),
                        esconderTexto);
            else colocaPuntosOrdenandoSiCabe(todasLasPosiciones, resultadosCluster, latLng != null,
                    new AdaptadorPuntoInteres.ComparadorPuntoInteresDistancia(), esconderTexto);
        }
    }

    /**
     * Decodes the pin image for the point and its selection state, anchors the image's bottom
     * centre on the position, and records the marker in the lookup map.
     */
    private void anadeMarcador(MGSPuntoInteres puntoInteres, boolean estaSeleccionado) {
        LatLng pos = puntoInteres.getPosition();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), PuntosInteres.pinPosicionMapa(puntoInteres, estaSeleccionado));
        Marker nuevo = marcadores.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(bmp))
                .position(pos)
                .anchor(0.5f, 1));
        mapaMarkerAElemento.put(nuevo, new ElementoConMarker(puntoInteres, TipoElemento.PUNTOINTERES));
    }

    @Override
    public void onLoaderReset(Loader<IQProvider<ResultadosCluster>> loader) {

    }

    /**
     * Any earlier placement still pending is cancelled, so an older result cannot overwrite a
     * newer one. Sorting runs on a copy on the computation scheduler, and the result is applied on
     * the main thread. When ordena is false the collection passes through unsorted.
     */
    private void colocaPuntosOrdenandoSiCabe(final Collection<? extends MGSPuntoInteres> puntoInteres,
                                             final ResultadosCluster resultadosCluster,
                                             final boolean ordena,
                                             final Comparator<MGSPuntoInteres> comparador,
                                             final boolean escondeTexto) {
        if (colocaSubscripcion != null) {
            colocaSubscripcion.unsubscribe();
        }

        colocaSubscripcion = Observable.create(new Observable.OnSubscribe<Collection<? extends MGSPuntoInteres>>() {
            @Override
            public void call(Subscriber<? super Collection<? extends MGSPuntoInteres>> subscriber) {
                // Checking unsubscription before and after the sort lets a cancelled placement
                // skip emitting.
                if (subscriber.isUnsubscribed())
                    return;
                if (!ordena) {
                    subscriber.onNext(puntoInteres);
                    subscriber.onCompleted();
                } else {
                    ArrayList<? extends MGSPuntoInteres> ps = new ArrayList<>(puntoInteres);
                    Collections.sort(ps, comparador);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(ps);
                        subscriber.onCompleted();
                    }
                }
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Collection<? extends MGSPuntoInteres>>() {
                    @Override
                    public void call(Collection<? extends MGSPuntoInteres> resultado) {
                        // The selection is read when the result is applied, not when sorting
                        // started.
                        long idSel = idSeleccionado;
                        int idTexto = escondeTexto ? -1 : R.string.localizaciones_buscar_mapa_sin_resultados;
                        // For the workshop search when muestraBotonesSiNoHayTaller is set, an
                        // empty result shows the two fallback buttons and leaves the pager and
                        // camera as they were.
                        if (muestraBotonesSiNoHayTaller && tipo == MGSPuntoInteres.TALLER && resultado.size() == 0) {
                            masTarde.setVisibility(View.VISIBLE);
                            noEncuentro.setVisibility(View.VISIBLE);
                        } else {
                            adaptador.setListaConTextoId(resultado, idTexto);
                            if (-1 != idSel)
                                adaptador.navegarHataElementoConId(pager, idSel);
                            // The camera fits the result bounds with 60 px padding when
                            // tieneBounds accepts the current position. Otherwise it centres on
                            // the result's centre if there is one, and otherwise it stays put.
                            // enAnimacion stays true until the animation finishes or is cancelled.
                            if (resultadosCluster.tieneBounds(latLng)) {
                                CameraUpdate bound = CameraUpdateFactory.newLatLngBounds(resultadosCluster.getBounds(), 60);
                                enAnimacion = true;
                                map.animateCamera(bound, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        enAnimacion = false;
                                    }

                                    @Override
                                    public void onCancel() {
                                        enAnimacion = false;
                                    }
                                });
                            } else if (resultadosCluster.tieneCentroPos()) {
                                CameraUpdate centrar = CameraUpdateFactory.newLatLng(resultadosCluster.dameCentroPos());
                                enAnimacion = true;
                                map.animateCamera(centrar, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        enAnimacion = false;
                                    }

                                    @Override
                                    public void onCancel() {
                                        enAnimacion = false;
                                    }
                                });
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("Aseguradora", "Error colocando puntos?", throwable);
                        // Error and completion both drop the reference without unsubscribing,
                        // since the stream has already ended.
                        terminaColocaSubscripcion(false);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        terminaColocaSubscripcion(false);
                    }
                });
    }

    /**
     * With cancelar true the pending work is also stopped, as in onDestroyView; otherwise only the
     * reference is dropped.
     */
    private void terminaColocaSubscripcion(boolean cancelar) {
        if (colocaSubscripcion != null) {
            if (cancelar) {
                colocaSubscripcion.unsubscribe();
            }
            colocaSubscripcion = null;
        }
    }

    public int getTipo() {
        return tipo;
    }

    /**
     * The map gets no location button or toolbar of its own, and its location comes from
     * localizacion. Marker taps pass through a MarkerManager collection to onMarkerClick. Then
     * either the result deferred by datosRecibidos or actualizaMapa is posted, never both.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setLocationSource(localizacion.newLocationSource());
        map.getUiSettings().setMapToolbarEnabled(false);

        manejadorMarcadores = new MarkerManager(map);
        map.setOnMarkerClickListener(manejadorMarcadores);
        marcadores = manejadorMarcadores.newCollection();
        marcadores.setOnMarkerClickListener(this);

        if (Utiles.checkGPSPermission(getActivity())) {
            map.setMyLocationEnabled(true);
        }

        View view = getView();
        if (view != null)
            if (ponPuntosCuandoMapa != null) {
                Runnable r = ponPuntosCuandoMapa;
                ponPuntosCuandoMapa = null;
                view.post(r);
            } else
                view.post(actualizaMapa);
    }

    /**
     * A null centre means the current camera target. The first load uses the fixed per-kind
     * radius. Later loads use the distance from the centre to the far-left visible corner, in km,
     * and clear the selection. Example: a corner 3,200 m away gives a radius of 3.2.
     */
    private void calculaPeticion(LatLng centro, boolean esPrimeraCarga) {
        //Sin centro indicado se usa el centro actual de la camara
        if (centro == null)
            centro = map.getCameraPosition().target;
        LatLng latLng1 = map.getProjection().getVisibleRegion().farLeft;

        Bundle args = new Bundle();
        args.putDouble(CLAVE_LAT, centro.latitude);
        args.putDouble(CLAVE_LNG, centro.longitude);
        if (esPrimeraCarga) {
            args.putDouble(CLAVE_RADIO, resolverRadioPrimeraCarga());
            args.putBoolean(CALCULA_POSICION, true);
        } else {
            args.putDouble(CLAVE_RADIO, SphericalUtil.computeDistanceBetween(centro, latLng1) / 1000);
            idSeleccionado = -1;
        }

        if (tipo == MGSPuntoInteres.GASOLINERA) {
            args.putBoolean(TIPO_COMBUSTIBLE, true);
            args.putBoolean(MAS_BARATA, masBarata);
        }

        if (tipo == MGSPuntoInteres.CUADRO_MEDICO) {
            args.putLong(TIPO_ESPECIALIDAD, idEspecialidad);
        }

        // CALCULA_POSICION ends up true on every request, whichever branch ran above.
        args.putBoolean(CALCULA_POSICION, true);

        // restartLoader replaces any running points load, so onCreateLoader runs again with these
        // arguments.
        getLoaderManager().restartLoader(0, args, PuntoInteresMapaFragment.this);
    }

    /**
     * Kinds not listed here, medical providers among them, get 1 km.
     */
    private int resolverRadioPrimeraCarga() {
        switch (tipo) {
            case MGSPuntoInteres.OFICINA:
                return DISTANCIA_10_KM;
            case MGSPuntoInteres.TALLER:
                return DISTANCIA_5_KM;
            case MGSPuntoInteres.GASOLINERA:
                return masBarata ? DISTANCIA_15_KM : DISTANCIA_5_KM;
        }
        return DISTANCIA_1_KM;
    }

    /**
     * Also bound to the retry button. It re-queries the visible area as a non-first load, which
     * clears the selection.
     */
    @OnClick(R.id.reintentar)
    public void reload() {
        calculaPeticion(null, false);
    }

    /**
     * The count is set as the text of the inflated marker layout. The view is measured with
     * unspecified constraints so it takes its natural size, laid out at that size, and drawn into
     * an ARGB_8888 bitmap of the same size.
     */
    private Bitmap makeBitmap(int numOficinas) {
        Bitmap bitmap;
        TextView mTxtView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.mkr_layout, null);

        mTxtView.setText(String.valueOf(numOficinas));
        mTxtView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int specAncho = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
        int specAlto = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
        mTxtView.measure(specAncho, specAlto);
        mTxtView.layout(0 /* any */, 0 /* any */, mTxtView.getMeasuredWidth() /* width */, mTxtView.getMeasuredHeight() /* height */);

        bitmap = Bitmap.createBitmap(
                mTxtView.getMeasuredWidth(), mTxtView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        mTxtView.draw(canvas);

        return bitmap;
    }

    /**
     * Favourites loader for every kind except fuel stations; the list goes to the adapter, and
     * failures are only logged.
     */
    LoaderManager.LoaderCallbacks<IQProvider<List<MGSFavorito>>> callbackFavs = new LoaderManager.LoaderCallbacks<IQProvider<List<MGSFavorito>>>() {
        @Override
        public Loader<IQProvider<List<MGSFavorito>>> onCreateLoader(int id, Bundle args) {
            return favoritosManager.cargadorFavoritos(getActivity(), tipo);
        }

        @Override
        public void onLoadFinished(Loader<IQProvider<List<MGSFavorito>>> loader, IQProvider<List<MGSFavorito>> data) {
            try {
                ponFavoritos(data.get());
            } catch (Throwable t) {
                Log.e("Aseguradora", "Error cargando favoritos", t);
            }
        }

        @Override
        public void onLoaderReset(Loader<IQProvider<List<MGSFavorito>>> loader) {

        }
    };

    private void ponFavoritos(List<MGSFavorito> favoritos) {
        adaptador.ponFavoritos(favoritos);
    }

    /**
     * Forwards to the claims client; these buttons are made visible only in the empty-workshop
     * case of colocaPuntosOrdenandoSiCabe.
     */
    @OnClick(R.id.boton_mastarde)
    public void onClickMasTarde() {
        cds.masTardeApretado();
    }

    @OnClick(R.id.boton_noencuentro)
    public void onClicNoEncuentro() {
        cds.insercionManualApretado();
    }

    /**
     * Every marker added in this class is registered in the lookup map. A cluster tap zooms into
     * that cluster's area, and a point tap scrolls the pager. Returning true consumes the tap, so
     * the map's default marker behaviour does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        ElementoConMarker elementoConMarker = mapaMarkerAElemento.get(marker);
        if (elementoConMarker.getTipoElemento() == TipoElemento.CLUSTER)
            ampliaCluster(elementoConMarker.getCluster());
        else
            enlaceAPuntoInteresDetalle(elementoConMarker.getPuntoInteres(), true);
        return true;
    }

    /**
     * Re-queries by the cluster's postal code, town and province, skipping empty ones. With no
     * radius, onCreateLoader takes the place-name branch, and CALCULA_POSICION requests bounds so
     * the camera can fit the new results.
     */
    private void ampliaCluster(MGSCluster cluster) {
        Bundle args = new Bundle();

        if (!cluster.getCodPostal().matches(""))
            args.putString(CLAVE_CP, cluster.getCodPostal());
        if (!cluster.getPoblacion().matches(""))
            args.putString(CLAVE_POBLACION, cluster.getPoblacion());
        if (!cluster.getProvincia().matches(""))
            args.putString(CLAVE_PROVINCIA, cluster.getProvincia());

        args.putBoolean(CALCULA_POSICION, true);

        getLoaderManager().restartLoader(0, args, PuntoInteresMapaFragment.this);
    }

    /**
     * Holds either a cluster or a point together with its tag. The getters cast without checking,
     * so callers must check getTipoElemento first.
     */
    private class ElementoConMarker {
        Object elemento;
        TipoElemento tipoElemento;

        public ElementoConMarker(Object elemento, TipoElemento tipoElemento) {
            this.elemento = elemento;
            this.tipoElemento = tipoElemento;
        }

        public MGSCluster getCluster() {
            return (MGSCluster) elemento;
        }

        public TipoElemento getTipoElemento() {
            return tipoElemento;
        }

        public MGSPuntoInteres getPuntoInteres() {
            return (MGSPuntoInteres) elemento;
        }
    }
}
