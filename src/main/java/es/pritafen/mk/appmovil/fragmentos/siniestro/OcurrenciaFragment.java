/*
 * Drives the step of the claim-declaration form where the user sets when and where the incident
 * happened. The user picks a date and then a time through two chained dialogs. The user also
 * chooses between map mode, a static map of the own or chosen position, and manual mode, which
 * swaps the map for five address fields. Location comes from one subscription that takes the first
 * fix, reverse-geocodes it and stores the position and address; map redraws are posted to the view
 * through accionActualizaMapa. The declaration arrives through cuandoContextoActualizado, and
 * results for the fragment's own requests that arrive before it are held in retrasadoHastaContexto
 * and replayed once it is set.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.inqbarna.commonwidgets.KbCloseDetectEditText;
import com.inqbarna.commonwidgets.KbClosedListener;
import com.inqbarna.iqlocation.Geocoder;
import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.SeleccionManualGeoActivity;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ModoOcurrencia;
import es.pritafen.mk.appmovil.fragmentos.AlertaDialogFragment;
import es.pritafen.mk.appmovil.fragmentos.EscogeFechaDialogo;
import es.pritafen.mk.appmovil.fragmentos.EscogeHoraDialogo;
import es.pritafen.mk.appmovil.utils.Utiles;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class OcurrenciaFragment extends FormularioFragment {
    /**
     * Request code for the runtime location permission; onRequestPermissionsResult passes any
     * other code to the superclass.
     */
    private static final int PETICION_PERMISOS_GPS = 2;


    @BindView(R.id.subcontenedor) ViewGroup subcontenedor;
    @BindView(R.id.fecha_ocurrencia) TextView fechaOcurrencia;
    @BindView(R.id.opcion_geo) CompoundButton opcionGeo;
    @BindView(R.id.opcion_manual) CompoundButton opcionManual;

    @Inject LocationHelper localizador;

    /**
     * Holds the view id of the checked option, R.id.opcion_geo or R.id.opcion_manual, or -1 before
     * any choice. It is saved across recreation, so onViewCreated checks the map option only the
     * first time.
     */
    private int estadoActual = -1;
    /**
     * Last known own position and its reverse-geocoded address. The address stays null when
     * geocoding returns nothing, and pideLocalizacion keeps asking until both are known.
     */
    private LatLng miPosicion = null;
    private Address miDireccion = null;
    private EntradaManual entradaManual = new EntradaManual();
    private Unbinder unbinder;
    private GoogleMap mapa;
    private Marker markerOcurrencia;
    /**
     * Non-null only while a location request is in flight; both pideLocalizacion and
     * muestraErrorLocalizacion test it.
     */
    private Subscription suscripcion;
    private ContextoDeclararSiniestro contexto;
    /**
     * A position closer than this to the user's own is treated as the same place. No incident
     * marker is drawn, and the manual picker opens without a preset point.
     */
    private static final int MIN_IGUAL_DISTANCIA_METROS = 50;

    /**
     * Map gestures are disabled, so any tap is read as a request to pick the spot by hand.
     */
    private GoogleMap.OnMapClickListener mapaClicado = punto -> abreSeleccionManualGeo();
    /**
     * Always run through a post to the view, so it executes on the main thread after the current
     * work. It needs both the context and the map, and returns quietly while either is missing.
     */
    private Runnable accionActualizaMapa = new Runnable() {
        @Override public void run() {
            if (contexto == null)
                return;
            if (mapa == null)
                return;

            Declaracion dcl = contexto.getDeclaracion();
            LatLng coord = dcl.ocurrenciaCoords();

            // In map mode with no stored point, the own position and, when known, its address
            // become the incident location.
            if (dcl.getModoOcurrencia() == ModoOcurrencia.Coords && coord == null) {
                //Si tenemos la ultima posición
                if (miPosicion == null) {
                    // Without a position yet, the error dialog is offered only when location
                    // permission is already granted; otherwise nothing is shown here.
                    if (Utiles.checkGPSPermission(getContext()))
                        muestraErrorLocalizacion();
                    return;
                } else {
                    // The local coord keeps its earlier null value, so after filling the
                    // declaration this run only centres on the own position and draws no marker.
                    dcl.ocurrenciaCoords(miPosicion.latitude, miPosicion.longitude);
                    if (miDireccion != null) {
                        dcl.ocurrenciaDireccion(
                                miDireccion.getAddressLine(0),
                                miDireccion.getLocality(),
                                miDireccion.getPostalCode(),
                                miDireccion.getSubAdminArea(),
                                miDireccion.getCountryName()
                        );
                    }
                }
            }

            // Any previous marker is removed before deciding whether to draw a new one, so at most
            // one incident marker is on the map.
            if (markerOcurrencia != null) {
                markerOcurrencia.remove();
                markerOcurrencia = null;
            }

            if (coord == null) {
                mueveAMiPosicion();
                return;
            }

            // Example: a stored point 30 m from the own position is under the 50 m limit, so the
            // camera goes to the own position and no marker is added.
            if (miPosicion != null && SphericalUtil.computeDistanceBetween(miPosicion, coord) < MIN_IGUAL_DISTANCIA_METROS) {
                mueveAMiPosicion();
                return; //No marcamos Microsiniestros
            }

            // Anchor (0.5, 1) puts the bottom centre of the pin image on the coordinate.
            markerOcurrencia = mapa.addMarker(
                    new MarkerOptions()
                            .anchor(.5f, 1f)
                            .position(coord)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_siniestro))
            );
            mueveAPosicion(coord);
        }
    };
    /**
     * Set while opcionCambiada runs, so the setChecked calls it makes do not re-enter it.
     */
    private boolean bloqueoCheckCambio = false;
    /**
     * Holds only the latest result that arrived before the context; an earlier pending one is
     * replaced.
     */
    private Runnable retrasadoHastaContexto = null;

    public static OcurrenciaFragment nuevaInstancia() {
        return new OcurrenciaFragment();
    }

    private static final String INSTANCESTATE_ESTADO_TIPOSELECCION = "estado";
    private boolean mostrado;
    /**
     * Saved so the location error dialog is not shown again after recreation until the user has
     * answered it.
     */
    private static final String INSTANCESTATE_ERRORLOCALIZACION_MOSTRADO = "mostrado";

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the option here, before the view exists, stops onViewCreated from
            // resetting it to the map option.
            estadoActual = savedInstanceState.getInt(INSTANCESTATE_ESTADO_TIPOSELECCION);
            mostrado = savedInstanceState.getBoolean(INSTANCESTATE_ERRORLOCALIZACION_MOSTRADO);
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ocurrencia, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // Injection must happen before onResume, which uses localizador through pideLocalizacion.
        App.injector(getActivity()).injecta(this);

        // Checking the button fires opcionCambiada, which sets up the map the first time.
        if (estadoActual == -1)
            opcionGeo.setChecked(true);
    }

    @Override public void onStart() {
        super.onStart();
        // The my-location layer is on only while the fragment is started and permission is
        // granted; onStop turns it off again.
        if (mapa != null && Utiles.checkGPSPermission(getContext()))
            mapa.setMyLocationEnabled(true);
    }

    @Override public void onResume() {
        super.onResume();
        // Called on every resume, but pideLocalizacion returns early once position and address are
        // known or while a request is running.
        pideLocalizacion();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INSTANCESTATE_ESTADO_TIPOSELECCION, estadoActual);
        outState.putBoolean(INSTANCESTATE_ERRORLOCALIZACION_MOSTRADO, mostrado);
    }

    @Override public void onStop() {
        if (mapa != null && mapa.isMyLocationEnabled() && Utiles.checkGPSPermission(getContext()))
            mapa.setMyLocationEnabled(false);
        super.onStop();
    }

    @Override public void onDestroyView() {
        // Ending the subscription stops late location results from reaching a fragment that has no
        // views.
        if (suscripcion != null) {
            suscripcion.unsubscribe();
            suscripcion = null;
        }
        // Does nothing when manual mode was never shown, because desvinculaVistas returns while cp
        // is null.
        entradaManual.desvinculaVistas();
        super.onDestroyView();
    }

    /**
     * The stored point is passed to the picker only when it exists and lies at least 50 m from the
     * own position; otherwise the picker gets null. The answer comes back through onActivityResult
     * under PETICION_GEO_MANUAL.
     */
    private void abreSeleccionManualGeo() {
        LatLng coord = null;
        if (contexto != null) {
            coord = contexto.getDeclaracion().ocurrenciaCoords();
            if (miPosicion != null && coord != null && SphericalUtil.computeDistanceBetween(miPosicion, coord) < MIN_IGUAL_DISTANCIA_METROS)
                coord = null;
        }

        startActivityForResult(SeleccionManualGeoActivity.intentDeLLamada(getActivity(), getString(R.string.posicion_titulo), coord), Constantes.PETICION_GEO_MANUAL);
    }

    private void pideLocalizacion() {
        if (miPosicion != null && miDireccion != null)
            return;

        if (suscripcion != null)
            return;

        // Takes the first non-null fix and asks for up to five addresses at it. It combines the
        // fix and the chosen address into one pair, which is delivered on the main thread.
        suscripcion = localizador.getLocation()
            .first(new Func1<Location, Boolean>() {
                @Override
                public Boolean call(Location x) {
                    return x != null;
                }
            })
            .flatMap(
                    new Func1<Location, Observable<List<Address>>>() {
                        @Override
                        public Observable<List<Address>> call(Location location) {
                            Geocoder.setDebug(false);
                            return localizador.getAddressesAtLocation(location, 5);
                        }
                    }, new Func2<Location, List<Address>, Pair<LatLng, Address>>() {
                        @Override
                        public Pair<LatLng, Address> call(Location location, List<Address> direcciones) {
                            // Se toma la primera dirección, o la última de tipo ROOFTOP
                            Address minimaPrecision = null;
                            // Example: for [approximate, ROOFTOP A, ROOFTOP B], the first pass
                            // picks the approximate entry and later passes replace it with A and
                            // then B. An empty list leaves null, which then becomes the stored
                            // address.
                            for (Address addr : direcciones) {
                                if (minimaPrecision == null || (addr.getExtras().containsKey("location_type") && "ROOFTOP".equals(addr.getExtras().getString("location_type")))) {
                                    minimaPrecision = addr;
                                }
                            }
                            return Pair.create(new LatLng(location.getLatitude(), location.getLongitude()), minimaPrecision);
                        }
                    })
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Pair<LatLng, Address>>() {
                    @Override
                    public void call(Pair<LatLng, Address> pair) {
                        miPosicionActualizada(pair.first, pair.second);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("MGS", "Error actualizando posicion", throwable);
                        // Cleared before choosing the follow-up. This lets
                        // muestraErrorLocalizacion, which requires no request in flight, show its
                        // dialog, and lets a later pideLocalizacion retry.
                        suscripcion = null;

                        if (throwable instanceof LocationHelper.NoPermissionError)
                            pidePermisoGps(true);
                        else
                            muestraErrorLocalizacion();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Completion also clears it, so the next resume can start a new request if
                        // the address is still missing.
                        suscripcion = null;
                    }
                });
    }

    private void muestraErrorLocalizacion() {
        // Shown only in map mode, only once until answered, and never while a request is still
        // running. The answer returns to onActivityResult as PETICION_GPS_DESHABILITADO.
        if (opcionGeo.isChecked() && !mostrado && suscripcion == null) {
            mostrado = true;
            AlertaDialogFragment.constructor()
                    .titulo(R.string.declararsiniestro_ocurrencia_nopos_titulo)
                    .mensaje(R.string.declararsiniestro_ocurrencia_nopos_texto)
                    .botonOk(R.string.declararsiniestro_ocurrencia_nopos_configuracion)
                    .botonKo(R.string.declararsiniestro_ocurrencia_nopos_manual)
                    .destino(this, Constantes.PETICION_GPS_DESHABILITADO)
                    .muestra(getFragmentManager());
        }
    }

    private void miPosicionActualizada(LatLng posicion, Address direccion) {
        miPosicion = posicion;
        miDireccion = direccion;

        // The refresh goes through the same posted runnable as every other caller, and is skipped
        // when the view is gone.
        final View vista = getView();
        if (vista != null)
            vista.post(accionActualizaMapa);
    }

    private void mueveAMiPosicion() {
        if (miPosicion != null)
            mueveAPosicion(miPosicion);
    }

    private void mueveAPosicion(LatLng where) {
        if (mapa == null)
            return;

        // Animates in map mode, where the map is visible; in manual mode the map is detached, so
        // the camera just jumps. Both use zoom 15.
        if (estadoActual == R.id.opcion_geo) {
            mapa.stopAnimation();
            mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(where, 15));
        }
        else {
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(where, 15));
        }
    }

    private void cancelaAnimacionesMapa() {
        if (mapa != null)
            mapa.stopAnimation();
    }

    /**
     * Receives each new form context, stores it, and replays any result that arrived earlier.
     */
    @Override protected void cuandoContextoActualizado(@NonNull ContextoDeclararSiniestro contexto) {
        this.contexto = contexto;
        contextoCambiado();
    }

    private void contextoCambiado() {
        if (contexto == null)
            return;

        // The pending result runs before the declaration is redrawn, so the redraw already shows
        // its effect.
        if (retrasadoHastaContexto != null) {
            retrasadoHastaContexto.run();
            retrasadoHastaContexto = null;
        }

        declaracionActualizada(contexto.getDeclaracion());
    }

    private void declaracionActualizada(Declaracion dcl) {
        DateTime fecha = dcl.getFechaOcurrencia();
        // Formats the stored date and time in the device locale for display.
        fechaOcurrencia.setText(fecha.format("D MMMM YYYY - hh:mm|h|", Locale.getDefault()));

        // Each update also writes the selected mode into the declaration, so the declaration
        // follows the checked option.
        if (estadoActual == R.id.opcion_geo) {
            dcl.setModoOcurrencia(ModoOcurrencia.Coords);
            View v = getView();
            if (v != null)
                v.post(accionActualizaMapa);
        } else if (estadoActual == R.id.opcion_manual) {
            dcl.setModoOcurrencia(ModoOcurrencia.Manual);
            entradaManual.cargaDesdeDeclaracion(dcl);
        }
    }

    /**
     * The date dialog answers under PETICION_FECHA. A confirmed date then opens the time dialog,
     * and only the time answer stores the combined value.
     */
    @OnClick(R.id.fecha_selector) public void seleccionarFecha() {
        FragmentManager fm = getFragmentManager();
        if (fm != null)
            EscogeFechaDialogo.nuevaInstancia(this, Constantes.PETICION_FECHA, contexto.getDeclaracion().getFechaOcurrencia()).show(fm, null);
    }

    private void pideHora(DateTime fecha) {
        FragmentManager fm = getFragmentManager();
        if (fm != null)
            EscogeHoraDialogo.nuevaInstancia(this, Constantes.PETICION_HORA, fecha).show(fm, null);
    }

    /**
     * Makes the two buttons behave as one choice. Example: with map selected, checking manual
     * unchecks map under the lock, sets mode Manual, detaches the map and inflates the address
     * fields.
     */
    @OnCheckedChanged({ R.id.opcion_geo, R.id.opcion_manual }) public void opcionCambiada(CompoundButton vista, boolean confirm) {
        if (bloqueoCheckCambio)
            return; //Reentrada

        bloqueoCheckCambio = true;
        try {

            // An uncheck event, as when the checked button is tapped again, is reverted so the
            // checked option stays selected. Unchecks made further down happen under the lock and
            // are not reverted.
            if (!confirm) {
                vista.setChecked(true);
                return;
            }

            int id = vista.getId();

            // With -1 there is no previous option to uncheck.
            if (id != estadoActual && estadoActual != -1) {
                if (estadoActual == R.id.opcion_geo)
                    opcionGeo.setChecked(false);
                else
                    opcionManual.setChecked(false);
            }

            if (contexto != null)
                contexto.getDeclaracion().setModoOcurrencia(id == R.id.opcion_geo ? ModoOcurrencia.Coords : ModoOcurrencia.Manual);

            // When the checked option is already the current one, the map object is fetched from
            // the child fragment in the container if not yet held. In map mode nothing else
            // changes; manual mode goes on to rebuild its fields.
            if (estadoActual == id) {
                if (mapa == null) {
                    SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.subcontenedor));
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override public void onMapReady(GoogleMap map) {
                            configuraMapa(map);
                        }
                    });
                }
                if (id == R.id.opcion_geo)
                    return;
            }

            estadoActual = id;

            Fragment mapa = getChildFragmentManager().findFragmentById(R.id.subcontenedor);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subcontenedor.getLayoutParams();

            // Map mode: the container fills the remaining height through weight 1, any manual
            // fields are unbound and removed, and the map fragment is created or reattached.
            if (id == R.id.opcion_geo) {
                params.height = 0;
                params.weight = 1;

                if (subcontenedor.getChildCount() > 0) {
                    entradaManual.desvinculaVistas();
                    subcontenedor.removeAllViews();
                }

                if (mapa == null) {
                    mapa = new SupportMapFragment();
                    getChildFragmentManager().beginTransaction().replace(R.id.subcontenedor, mapa).commit();
                    ((SupportMapFragment) mapa).getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            configuraMapa(googleMap);
                        }
                    });
                }
                else {
                    // Reattaching reuses the existing map and asks for location again if the
                    // position or address is still unknown.
                    getChildFragmentManager().beginTransaction().attach(mapa).commit();
                    if (miDireccion == null || miPosicion == null)
                        pideLocalizacion();
                }
            } else if (id == R.id.opcion_manual) {
                // Manual mode: the container shrinks to its content. The map is detached rather
                // than removed, so map mode can reattach it, and the address fields are inflated,
                // bound and filled from the declaration.
                cancelaAnimacionesMapa();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.weight = 0;

                View entrada = LayoutInflater.from(getActivity())
                        .inflate(R.layout.vista_seleccion_manual, subcontenedor, false);

                if (mapa != null) {
                    getChildFragmentManager().beginTransaction().detach(mapa).commit();
                    // Runs the detach at once, so it is done before the fields are added to the
                    // same container.
                    getChildFragmentManager().executePendingTransactions();
                }

                entradaManual.enlazaVistas(entrada);
                if (contexto != null) {
                    entradaManual.cargaDesdeDeclaracion(contexto.getDeclaracion());
                }

                subcontenedor.addView(entrada);
            }
            subcontenedor.setLayoutParams(params);
        } finally {
            bloqueoCheckCambio = false;
        }
    }

    /**
     * Without a context, the listed requests are kept for later because handling them needs the
     * declaration; other codes go straight to the superclass.
     */
    @Override public void onActivityResult(final int requestCode, final int codigoResultado, @Nullable final Intent resultado) {
        if (contexto == null) {
            switch (requestCode) {
                case Constantes.PETICION_GEO_MANUAL:
                case Constantes.PETICION_FECHA:
                case Constantes.PETICION_HORA:
                case Constantes.PETICION_GPS_DESHABILITADO:
                case Constantes.PETICION_GPS_NOPERMISO:
                    retrasadoHastaContexto = new Runnable() {
                        @Override
                        public void run() {
                            procesaResultado(requestCode, codigoResultado, resultado);
                        }
                    };
                    return;
                default:
                    break;
            }

            super.onActivityResult(requestCode, codigoResultado, resultado);
            return;
        }

        procesaResultado(requestCode, codigoResultado, resultado);
    }

    private void procesaResultado(int codigoPeticion, int codigoResultado, @Nullable Intent resultado) {
        // Requires contexto to be set; onActivityResult defers the call until it is.
        Declaracion dcl = contexto.getDeclaracion();
        switch (codigoPeticion) {
            case Constantes.PETICION_GEO_MANUAL:
                if (codigoResultado == Activity.RESULT_OK) {
                    // A null answer leaves the coordinates unchanged but still refreshes the map.
                    LatLng res = SeleccionManualGeoActivity.parseaRespuesta(resultado);
                    if (res != null)
                        dcl.ocurrenciaCoords(res.latitude, res.longitude);

                    final View vista = getView();
                    if (vista != null)
                        vista.post(accionActualizaMapa);
                }
                else if (codigoResultado == SeleccionManualGeoActivity.RESULTADO_OLVIDA) {
                    // RESULTADO_OLVIDA clears the stored position, so the next refresh in map mode
                    // falls back to the own position.
                    dcl.olvidaPosicion();
                    final View vista = getView();
                    if (vista != null)
                        vista.post(accionActualizaMapa);
                }
                break;
            case Constantes.PETICION_FECHA:
                if (codigoResultado == Activity.RESULT_OK) {
                    DateTime fecha = EscogeFechaDialogo.parseaResultado(resultado);
                    pideHora(fecha);
                } else if (codigoResultado == Constantes.SELECCIONA_FECHA_ACTUAL) {
                    dcl.ocurrenciaAhora();
                    declaracionActualizada(dcl);
                }
                break;
            case Constantes.PETICION_HORA:
                if (codigoResultado == Activity.RESULT_OK) {
                    DateTime tiempo = EscogeHoraDialogo.parseaResultado(resultado);
                    dcl.ocurrenciaFecha(tiempo);
                    declaracionActualizada(dcl);
                }
                break;
            case Constantes.PETICION_GPS_DESHABILITADO:
                // OK opens the system location settings, and declining switches to manual entry.
                // Either way mostrado is reset, so the dialog may appear again later.
                if (codigoResultado == Activity.RESULT_OK) {
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                else {
                    opcionManual.setChecked(true);
                }
                mostrado = false;
                break;
            case Constantes.PETICION_GPS_NOPERMISO:
                // OK after the explanation asks the system directly, without showing the
                // explanation again.
                if (codigoResultado == Activity.RESULT_OK)
                    pidePermisoGps(false);
                else
                    opcionManual.setChecked(true);
                break;
            default:
                super.onActivityResult(codigoPeticion, codigoResultado, resultado);
                break;
        }
    }

    private void configuraMapa(GoogleMap map) {
        mapa = map;
        UiSettings settings = mapa.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setMapToolbarEnabled(false);
        // With all gestures and buttons off, the map acts as a preview whose taps open the manual
        // picker.
        settings.setAllGesturesEnabled(false);

        // The map's my-location dot is fed by the same location helper that pideLocalizacion uses.
        mapa.setLocationSource(localizador.newLocationSource());
        mapa.setOnMapClickListener(mapaClicado);
        if (Utiles.checkGPSPermission(getActivity()))
            mapa.setMyLocationEnabled(true);
        final View v = getView();
        // Posted so the marker and camera reflect anything known before the map was ready.
        if (v != null)
            v.post(accionActualizaMapa);
    }

    private void pidePermisoGps(boolean explicar) {
        // The explanation dialog appears only when requested and when the system recommends it;
        // its answer comes back as PETICION_GPS_NOPERMISO.
        if (explicar && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            AlertaDialogFragment.constructor()
                    .titulo(R.string.posiciongps_pregunta_titulo)
                    .mensaje(R.string.posiciongps_sistema_texto_android)
                    .botonKo(R.string.posiciongps_pregunta_cancelar)
                    .botonOk(R.string.posiciongps_pregunta_aceptar)
                    .destino(this, Constantes.PETICION_GPS_NOPERMISO)
                    .muestra(getFragmentManager());
        } else {
            requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, PETICION_PERMISOS_GPS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int codigoPeticion, @NonNull String[] permisos, @NonNull int[] resultados) {
        if (codigoPeticion == PETICION_PERMISOS_GPS) {
            boolean taVale = false;
            // Any single grant is enough. Example: coarse granted and fine denied gives true,
            // which starts a new location request.
            for (int res : resultados) {
                taVale |= (res == PackageManager.PERMISSION_GRANTED);
            }
            if (taVale) {
                pideLocalizacion();
            }
        }
        else {
            super.onRequestPermissionsResult(codigoPeticion, permisos, resultados);
        }
    }

    /**
     * Owns the manual address fields. Their views exist only while manual mode is shown, and a
     * null cp means they are unbound.
     */
    class EntradaManual {
        @BindView(R.id.entrada_cp) KbCloseDetectEditText cp;
        @BindView(R.id.entrada_direccion) KbCloseDetectEditText direccion;
        @BindView(R.id.entrada_pais) KbCloseDetectEditText pais;
        @BindView(R.id.entrada_poblacion) KbCloseDetectEditText poblacion;
        @BindView(R.id.entrada_provincia) KbCloseDetectEditText provincia;

        /**
         * Writes all five fields into the declaration when the keyboard closes on any of them.
         */
        private KbClosedListener tecladoCerrado = new KbClosedListener() {
            @Override public void onKbClosed(EditText editText) {
                cargaADeclaracion(contexto.getDeclaracion());
            }
        };

        @SuppressWarnings("unused")
        @OnEditorAction({ R.id.entrada_cp, R.id.entrada_direccion, R.id.entrada_pais, R.id.entrada_poblacion, R.id.entrada_provincia })
        boolean accionEditor(final TextView vista, int actionId) {
            if (contexto != null && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT))
                cargaADeclaracion(contexto.getDeclaracion());
            return false;
        }

        void enlazaVistas(View vistaEntradaManual) {
            // Stores the binding in the fragment's unbinder field, which desvinculaVistas later
            // uses.
            unbinder = ButterKnife.bind(this, vistaEntradaManual);
            cp.setKbClosedListener(tecladoCerrado);
            direccion.setKbClosedListener(tecladoCerrado);
            pais.setKbClosedListener(tecladoCerrado);
            poblacion.setKbClosedListener(tecladoCerrado);
            provincia.setKbClosedListener(tecladoCerrado);
        }

        void desvinculaVistas() {
            // Returns when not bound, so the repeated calls from opcionCambiada and onDestroyView
            // do no harm.
            if (cp == null)
                return;

            cp.setKbClosedListener(null);
            direccion.setKbClosedListener(null);
            pais.setKbClosedListener(null);
            poblacion.setKbClosedListener(null);
            provincia.setKbClosedListener(null);

            // Listeners are removed and the keyboard hidden before unbinding, while cp still
            // refers to the view whose window token is needed.
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null)
                mgr.hideSoftInputFromWindow(cp.getWindowToken(), 0);

            // Unbinding nulls the fields, including cp, which is what the early-return checks rely
            // on.
            unbinder.unbind();
        }

        void cargaDesdeDeclaracion(Declaracion dcl) {
            if (cp == null)
                return;

            cp.setText(dcl.getLugarCodigoPostal());
            direccion.setText(dcl.getLugarDireccion());
            pais.setText(dcl.getLugarPais());
            poblacion.setText(dcl.getLugarPoblacion());
            provincia.setText(dcl.getLugarProvincia());
        }

        void cargaADeclaracion(Declaracion dcl) {
            // Arguments go in the order line, town, postcode, province, country, the same order
            // accionActualizaMapa uses with a geocoded address.
            dcl.ocurrenciaDireccion(
                    direccion.getText().toString(), poblacion.getText().toString(),
                    cp.getText().toString(), provincia.getText().toString(),
                    pais.getText().toString()
            );
        }
    }
}
