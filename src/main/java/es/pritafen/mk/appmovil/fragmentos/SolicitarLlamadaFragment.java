/*
 * Shows a map centred on the user's position, the position in degrees and a street address for it,
 * and offers two actions: dialling a number chosen by the tipo argument, or opening the call-back
 * screen. When permisoGpsConcedido runs, it turns on the map's my-location layer and either takes
 * the first non-null fix from localizacion or reuses a position restored from the saved state.
 * cuandoPosicionFijada then writes the coordinates, requests or reuses an address, and moves the
 * camera. Any work that needs the map before onMapReady is parked in cuandoMapa and run there.
 * Position and address survive recreation through the saved bundle, and onDestroyView cancels both
 * running requests.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.LeLlamamosActivity;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorSwitchDialog;
import es.pritafen.mk.appmovil.utils.Utiles;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Fragmento donde tenemos toda la funcionalidad de gestionar una llamada: mapa con la posición
 * actual, texto con la dirección de esa posición y las opciones de solicitar la llamada y
 * llamar directamente.
 */
public class SolicitarLlamadaFragment extends GpsHabilitadoFragment implements OnMapReadyCallback, GestorSwitchDialog.UserAction {

    /**
     * Shows miPosicion as formatted by Utiles.conversorGrados; assigned by the generated binding
     * class, like direccion.
     */
    @BindView(R.id.posicion)
    TextView posicion;
    /**
     * Shows the chosen address as the first address line, then postal code and locality.
     */
    @BindView(R.id.direccion)
    TextView direccion;
    /**
     * Null until onMapReady; each use either checks for null or is deferred through cuandoMapa.
     */
    private GoogleMap map;
    /**
     * Holds a single pending action for onMapReady, so a later assignment replaces an earlier one;
     * the camera move chains the action it replaces for this reason.
     */
    private Runnable cuandoMapa;
    /**
     * Restored in onCreate, so a recreated fragment shows the same address without a new lookup.
     */
    private Address miDireccion;
    /**
     * Null until the first fix; once set, permisoGpsConcedido skips the location request.
     */
    private LatLng miPosicion;
    /**
     * Non-null only while a request is running; the finaliza methods clear it, and only
     * onDestroyView passes true to really unsubscribe.
     */
    private Subscription suscripcionPosicion;
    private Subscription suscripcionDireccion;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        App.injector(context).injecta(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read back in onCreate.
        outState.putParcelable("miPosicion", miPosicion);
        outState.putParcelable("miDireccion", miDireccion);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation, so both fields stay null and a fresh fix and lookup follow.
        if (savedInstanceState != null) {
            miPosicion = savedInstanceState.getParcelable("miPosicion");
            miDireccion = savedInstanceState.getParcelable("miDireccion");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View retorno = inflater.inflate(R.layout.fragment_solicitar_llamada, container, false);
        ButterKnife.bind(this, retorno);
        // An existing map fragment in the child manager is reused, so after recreation a second
        // one is not added.
        SupportMapFragment mapFragment = (SupportMapFragment)
                getChildFragmentManager()
                        .findFragmentById(R.id.map);
        if (mapFragment == null) {
            FragmentManager fm = getChildFragmentManager();
            mapFragment = new SupportMapFragment();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
        // onMapReady arrives later; until then map stays null.
        mapFragment.getMapAsync(this);
        return retorno;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing true really unsubscribes, so results that arrive after the view is destroyed do
        // not reach its TextViews.
        finalizaSuscripcionDireccion(true);
        finalizaSuscripcionPosicion(true);
    }

    @OnClick(R.id.boton_llamar)
    public void llamar() {
        // One-element array because the selector dialog takes a list of numbers.
        String[] telefonos = new String[1];
        // tipo 0 is the windscreen workshops, tipo 1 the tow truck.
        telefonos[0] = getString(getArguments().getInt("tipo") == 0
                ? R.string.telefonos_asistencia_auto_lunas_desde_espana
                : R.string.solicitar_grua_telefono_fijo);
        // getActivity is null once the fragment is detached, so the dialog is only built while
        // attached.
        if (getActivity() != null) {
            CreadorDialogs.switchSelectorTelefono(getActivity(), this, telefonos);
        }
    }

    @Override
    public void onDialogElementclicked(int dialog, GestorSwitchDialog.UserAction.ElementClicked valor) {
        // The id check ignores callbacks from other dialogs; ACTION_DIAL opens the dialer with the
        // number filled in and does not place the call.
        if (dialog == CreadorDialogs.ID_SWITCH_SELECTOR_TELEFONO) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", valor.value, null)));
        }
    }

    @OnClick(R.id.boton_lellamamos)
    public void lellamamos() {
        startActivity(LeLlamamosActivity.getCallingIntent(getActivity(), 1));
    }


    @Override
    protected void permisoGpsConcedido() {
        // setMyLocationEnabled needs the map, so this runs now if onMapReady has already happened
        // and is parked in cuandoMapa otherwise.
        Runnable activarMiPosicion = new Runnable() {
            @Override
            public void run() {
                map.setMyLocationEnabled(true);
            }
        };
        if (map != null) {
            activarMiPosicion.run();
        } else {
            cuandoMapa = activarMiPosicion;
        }
        if (miPosicion == null) {
            // Takes the first non-null location. Errors from getLocation are resubscribed through
            // reintentos before they reach the subscriber.
            suscripcionPosicion = localizacion.getLocation()
                    .filter(new Func1<Location, Boolean>() {
                        @Override
                        public Boolean call(Location location) {
                            return location != null;
                        }
                    })
                    .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Throwable> errores) {
                            return reintentos(errores);
                        }
                    })
                    .first()
                    .subscribe(new Action1<Location>() {
                                   @Override
                                   public void call(Location location) {
                                       cuandoPosicionFijada(location, false);
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Also reached when the source ends without a non-null
                                    // location, because first() then signals an error; posicion
                                    // keeps its old text.
                                    finalizaSuscripcionPosicion(false);
                                }
                            }, new Action0() {
                        @Override
                        public void call() {
                            // The subscription has already ended here, so false only forgets the
                            // reference.
                            finalizaSuscripcionPosicion(false);
                        }
                    });
        } else {
            // Rebuilds a Location from the saved LatLng so that the same path can be used;
            // "custom" is only the provider name.
            Location posicionConocida = new Location("custom");
            posicionConocida.setLatitude(miPosicion.latitude);
            posicionConocida.setLongitude(miPosicion.longitude);
            cuandoPosicionFijada(posicionConocida, true);
        }

    }

    /**
     * cancela is true only from onDestroyView; the subscriber's terminal callbacks pass false
     * because their subscription is already finished.
     */
    private void finalizaSuscripcionPosicion(boolean cancela) {
        if (suscripcionPosicion != null) {
            if (cancela) {
                suscripcionPosicion.unsubscribe();
            }
            suscripcionPosicion = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The my-location layer takes its fixes from localizacion's source instead of the map's
        // default provider.
        map.setLocationSource(localizacion.newLocationSource());
        // Cleared after running, so the parked action runs at most once.
        if (cuandoMapa != null) {
            cuandoMapa.run();
            cuandoMapa = null;
        }
    }

    /**
     * Cuando tenemos posicion según el GPS y habiltamos el mapa, ejecutamos esta función, que
     * básicamente averigua cual es la dirección de este lugar.
     */
    private void cuandoPosicionFijada(Location location, boolean conocida) {
        // Only a fresh fix replaces miPosicion and moves the camera, at zoom 17, once the map is
        // ready. A restored position keeps the camera as it is.
        if (!conocida) {
            miPosicion = new LatLng(location.getLatitude(), location.getLongitude());
        }
        // When conocida is true, miPosicion was already restored, so it is non-null in both cases.
        posicion.setText(Utiles.conversorGrados(miPosicion));
        // After a rotation both fields are restored: the saved address is shown again with
        // guardada true, no lookup is made and the camera is not moved.
        if (miDireccion == null) {
            averiguaDireccion(location);
        } else {
            processaDirecciones(null, true);
        }
        if (!conocida) {
            // A fix often comes before onMapReady; the deferred move first runs the action it
            // replaces.
            final Runnable antes = cuandoMapa;
            // antes is captured now, for example the my-location action parked by
            // permisoGpsConcedido, so replacing cuandoMapa does not lose it.
            Runnable moverCamara = new Runnable() {
                @Override
                public void run() {
                    if (antes != null) {
                        antes.run();
                    }
                    // miPosicion is read when the runnable runs, not when it was built.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(miPosicion, 17));
                }
            };
            if (map != null) {
                moverCamara.run();
            } else {
                cuandoMapa = moverCamara;
            }
        }
    }

    @Override
    public void onStop() {
        // The layer is turned back on only by permisoGpsConcedido.
        if (map != null && map.isMyLocationEnabled()) {
            map.setMyLocationEnabled(false);
        }
        super.onStop();
    }

    private void averiguaDireccion(Location position) {
        // Passes 5 with the request. single() turns anything other than exactly one emitted list
        // into an error, which goes through the same retries. observeOn moves the result to the
        // main thread, because processaDirecciones writes to a TextView.
        suscripcionDireccion = localizacion.getAddressesAtLocation(position, 5)
                .single()
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errores) {
                        return reintentos(errores);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Address>>() {
                               @Override
                               public void call(List<Address> addresses) {
                                   processaDirecciones(addresses, false);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Logs and drops the reference when an error reaches the
                                // subscriber; the address text is left as it was.
                                Log.e("MGS", "Error obteniendo geolocalización", throwable);
                                finalizaSuscripcionDireccion(false);
                            }
                        }, new Action0() {
                    @Override
                    public void call() {
                        // Runs right after the single list is delivered, because single() then
                        // completes.
                        finalizaSuscripcionDireccion(false);
                    }
                });
    }

    /**
     * Reintenta hasta tres veces, esperando entre intentos como máximo 1500 ms.
     */
    private Observable<?> reintentos(Observable<? extends Throwable> errores) {
        // Each error is paired with attempt numbers 1 to 3 and waits (n-1)² × 100 ms: 0, 100 and
        // 400 ms. The 1500 ms cap would only apply from attempt 5 (1600 ms), which range(1, 3)
        // never reaches.
        return errores
                .zipWith(Observable.range(1, 3), new Func2<Throwable, Integer, Integer>() {
                    @Override
                    public Integer call(Throwable throwable, Integer intento) {
                        int tiempo = (intento - 1) * (intento - 1) * 100;
                        if (tiempo > 1500) {
                            tiempo = 1500;
                        }
                        return tiempo;
                    }
                })
                .flatMap(new Func1<Integer, Observable<?>>() {
                    @Override
                    public Observable<?> call(Integer tiempo) {
                        return Observable.timer(tiempo, TimeUnit.MILLISECONDS);
                    }
                });
    }

    /**
     * Same contract as finalizaSuscripcionPosicion, for the address lookup.
     */
    private void finalizaSuscripcionDireccion(boolean cancela) {
        if (suscripcionDireccion != null) {
            if (cancela)
                suscripcionDireccion.unsubscribe();
            suscripcionDireccion = null;
        }
    }

    /**
     * With guardada false the list must be non-null, because it is iterated directly. With
     * guardada true the choice is skipped and only the saved miDireccion is shown again.
     */
    private void processaDirecciones(List<Address> direcciones, boolean guardada) {
        if (!guardada) {
            miDireccion = null;
            // Takes the first address, then replaces it with any later one whose extras mark
            // location_type as ROOFTOP, so the last ROOFTOP entry wins. For example, [A,
            // B(ROOFTOP), C(ROOFTOP)] gives C and [A, B] gives A. An empty list leaves miDireccion
            // null and the text unchanged.
            for (Address address : direcciones) {
                if (miDireccion == null) {
                    miDireccion = address;
                } else {
                    if (address.getExtras().containsKey("location_type")) {
                        if ("ROOFTOP".equals(address.getExtras().getString("location_type"))) {
                            miDireccion = address;
                        }
                    }
                }
            }
        }
        // Builds "line, postcode locality" and skips empty parts: line L, postal code P and
        // locality C give "L, P C". The postal code only appears together with a locality.
        if (miDireccion != null) {
            StringBuilder direccionAFormatar = new StringBuilder();
            if (!TextUtils.isEmpty(miDireccion.getAddressLine(0))) {
                direccionAFormatar.append(miDireccion.getAddressLine(0));
            }
            if (!TextUtils.isEmpty(miDireccion.getLocality())) {
                if (direccionAFormatar.length() > 0) {
                    direccionAFormatar.append(", ");
                }
                if (!TextUtils.isEmpty(miDireccion.getPostalCode())) {
                    direccionAFormatar.append(miDireccion.getPostalCode()).append(" ");
                }
                direccionAFormatar.append(miDireccion.getLocality());
            }
            direccion.setText(direccionAFormatar.toString());
        }
    }

    /**
     * llamar reads tipo back: 0 picks the first number, and any other value picks the second.
     */
    public static Fragment newInstance(int tipo) {
        Fragment f = new SolicitarLlamadaFragment();
        Bundle bn = new Bundle();
        {
            bn.putInt("tipo", tipo);
        }
        f.setArguments(bn);
        return f;
    }
}
