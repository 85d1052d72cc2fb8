/*
 * Shows the selected MiTaller in one of two modes, chosen by whether it has a database record.
 * With a ChapaPintura record it shows a static Google map with a pin plus a point-of-interest row
 * carrying the user's distance. Without one it shows the typed-in fields and a modify button.
 * cambiaTaller loads the record and calls rellenaInfo, which switches mode through cambiaAMapa or
 * cambiarAManual and then retries itself after a delay. The selection, record, mode flag and last
 * location survive recreation through the saved state, onStart asks for one location fix, and
 * button taps only post events on the Otto bus.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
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
import com.inqbarna.inqorm.DataTool;
import com.inqbarna.inqorm.FindByTargetColumn;
import com.inqbarna.iqlocation.LocationHelper;
import com.squareup.otto.Bus;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.FavoritosManager;
import es.pritafen.mk.appmovil.datos.modelo.ChapaPintura;
import es.pritafen.mk.appmovil.eventos.EventoCambiarTaller;
import es.pritafen.mk.appmovil.eventos.EventoModificarDatos;
import es.pritafen.mk.appmovil.fragmentos.siniestro.MiTallerFragment.MiTaller;
import es.pritafen.mk.appmovil.ui.holders.recycle.PuntoInteresHolder;
import es.pritafen.mk.appmovil.ui.holders.standar.ViewHolder;
import es.pritafen.mk.appmovil.utils.Utiles;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class TallerActualFragment extends Fragment {

    /**
     * contenedorInferior holds the point-of-interest row in map mode, and contenedorSuperior holds
     * either the child map fragment or the manual fields.
     */
    @BindView(R.id.contenedor_chapapintura) ViewGroup contenedorInferior;
    @BindView(R.id.contenedor_superior) ViewGroup contenedorSuperior;
    @BindView(R.id.boton_modificar) View botonModificar;
    @BindView(R.id.etiqueta) TextView etiqueta;


    /**
     * These are set in onAttach through the app injector, so cambiaTaller and onStart need the
     * fragment to be attached first.
     */
    @Inject Bus bus;
    @Inject FavoritosManager favoritosManager;
    @Inject DataTool dataTool;
    @Inject LocationHelper localizacion;
    /**
     * chapaPintura stays null for a MiTaller that is not from the database, and that null is what
     * selects manual mode in rellenaInfo. mostrandoMapa records which mode the views are currently
     * built for.
     */
    private MiTaller taller;
    private ChapaPintura chapaPintura;
    private boolean mostrandoMapa;

    private Unbinder unbinder;
    /**
     * The map and marker exist only while the map fragment is attached; cambiarAManual nulls both,
     * and obtenMapa sets the map again.
     */
    private GoogleMap mapa;
    private Marker markerActual;
    /**
     * Once a fix has been stored here, onStart no longer requests a location.
     */
    private LatLng tuPosicion;

    /**
     * These are the extra views added into the containers for the current mode. The mode switches
     * null the one they remove, and onDestroyView nulls both.
     */
    private View vistaChapaPintura;
    private View camposMitallerManual;
    /**
     * This is the pending one-shot location request. It is nulled on completion, on error or in
     * onStop.
     */
    private Subscription suscripcion;



    /**
     * Runs when the map fragment's map is ready. It disables gestures, the toolbar and the
     * my-location button, so the map is a fixed preview, but it still draws the user's dot from
     * the location helper's source.
     */
    private OnMapReadyCallback obtenMapa = new OnMapReadyCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onMapReady(GoogleMap mapa) {
            TallerActualFragment.this.mapa = mapa;
            UiSettings configuracion = mapa.getUiSettings();

            configuracion.setAllGesturesEnabled(false);
            configuracion.setMapToolbarEnabled(false);
            configuracion.setMyLocationButtonEnabled(false);

            TallerActualFragment.this.mapa.setMyLocationEnabled(true);
            TallerActualFragment.this.mapa.setLocationSource(localizacion.newLocationSource());

            // This draws the pin now in case chapaPintura was already set before the map became
            // ready.
            actualizaMapa();
        }
    };

    /**
     * Posted on the view's queue so the marker work runs on the main thread. It does nothing until
     * both the map and the record are present.
     */
    private Runnable actualizaMapa = new Runnable() {
        @SuppressLint("CheckResult")
        @Override
        public void run() {
            if(mapa != null && chapaPintura != null) {

                // Removing the previous pin keeps repeated updates from stacking markers on the
                // map.
                if(markerActual != null) {
                    markerActual.remove();
                }

                // The anchor (0.5, 1) puts the bottom centre of the pin image on the record's
                // position.
                markerActual = mapa.addMarker(new MarkerOptions()
                        .position(chapaPintura.getPosition())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_taller))
                        .anchor(.5f, 1)
                );

                mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(chapaPintura.getPosition(), 15));
            }
        }
    };
    /**
     * This holds the map-mode row in contenedorInferior and is null in manual mode.
     */
    private PuntoInteresHolder puntoInteresHolder = null;

    /**
     * Creates the fragment with the MiTaller in its arguments bundle, where onViewCreated reads it
     * on first creation.
     */
    public static TallerActualFragment nuevaInstancia(MiTaller taller) {
        TallerActualFragment f = new TallerActualFragment();
        f.setArguments(generaArgumentos(taller));
        return f;
    }

    public static Bundle generaArgumentos(MiTaller taller) {
        Bundle args = new Bundle();
        args.putParcelable("taller", taller);
        return args;
    }
    /**
     * Defers the marker update to the view's queue. With no view, that is before onCreateView or
     * after onDestroyView, the update is dropped.
     */
    private void actualizaMapa() {
        View vista = getView();
        if(vista != null) {
            vista.post(actualizaMapa);
        }
    }

    /**
     * onAttach precedes onCreate, so the injected fields are ready for every later callback.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        App.injector(context).injecta(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation this restores the previous state. Keys that were skipped because their
        // value was null leave the fields null, and the mode flag defaults to false.
        if(savedInstanceState != null) {
            if (savedInstanceState.containsKey("taller")) {
                taller = savedInstanceState.getParcelable("taller");
            }
            if (savedInstanceState.containsKey("chapapintura")) {
                chapaPintura = savedInstanceState.getParcelable("chapapintura");
            }
            if(savedInstanceState.containsKey("posicion")) {
                tuPosicion = savedInstanceState.getParcelable("posicion");
            }

            mostrandoMapa = savedInstanceState.getBoolean("mostrandomapa");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mitaller_seleccionado, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Only the extra views for the restored mode are built here. rellenaInfo switches modes
        // later if the record calls for the other one.
        creaVistasAdicionales();
        botonModificar.setVisibility(mostrandoMapa ? View.GONE : View.VISIBLE);
        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // On first creation the MiTaller comes from the arguments, which nuevaInstancia supplies,
        // and its record is loaded. After recreation taller is already restored, so only the views
        // are refilled.
        if(taller == null) {
            cambiaTaller(getArguments().<MiTaller>getParcelable("taller"));
        }else{
            rellenaInfo();
        }
    }

    private void creaVistasAdicionales() {
        LayoutInflater li = LayoutInflater.from(getActivity());
        if(mostrandoMapa) {
            creaVistaInferior(li);
        }else{
            creaVistaSuperior(li);
        }
    }

    private void creaVistaSuperior(LayoutInflater li) {
        camposMitallerManual = li.inflate(R.layout.detalles_mitaller_manual, contenedorSuperior, false);
        // The holder is not kept in a field. rellenaInfo gets it back with
        // CamposMitallerManual.getHolder on camposMitallerManual.
        new CamposMitallerManual(camposMitallerManual);

        contenedorSuperior.addView(camposMitallerManual);

    }

    private void creaVistaInferior(LayoutInflater li) {
        vistaChapaPintura = li.inflate(R.layout.item_punto_interes, contenedorInferior, false);
        puntoInteresHolder = new PuntoInteresHolder(vistaChapaPintura);
        contenedorInferior.addView(vistaChapaPintura);
    }

    /**
     * The fragment can outlive its view, so the extra views and the row holder are dropped
     * together with the bindings.
     */
    @Override
    public void onDestroyView() {
        vistaChapaPintura = null;
        camposMitallerManual = null;
        puntoInteresHolder = null;
        unbinder.unbind();
        super.onDestroyView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null values are left out, so onCreate's containsKey checks leave those fields null.
        super.onSaveInstanceState(outState);
        if(taller != null) {
            outState.putParcelable("taller", taller);
        }
        if(chapaPintura != null) {
            outState.putParcelable("chapapintura", chapaPintura);
        }

        outState.putBoolean("mostrandomapa", mostrandoMapa);

        if(tuPosicion != null) {
            outState.putParcelable("posicion", tuPosicion);
        }
    }

    /**
     * Brings the views in line with the data. If the current mode does not match whether a record
     * exists, it switches mode, schedules itself again after 150 ms and returns. It exits quietly
     * with no view or no MiTaller. For example, a database MiTaller restored in manual mode first
     * runs cambiaAMapa and reschedules; the second call sees mostrandoMapa true, fills the row,
     * sets the title and draws the pin.
     */
    private void rellenaInfo() {
        View vista = getView();
        if(vista == null)
            return;

        if(taller == null)
            return;

        if(chapaPintura != null) {
            if(!mostrandoMapa) {
                cambiaAMapa();
                vista.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rellenaInfo();
                    }
                }, 150);
                return;
            }

            // The row holder exists here because creaVistaInferior built it whenever mostrandoMapa
            // became true, either in onCreateView or in cambiaAMapa.
            puntoInteresHolder.ponPuntoInteres(chapaPintura, false);
            etiqueta.setText(R.string.declararsiniestro_selecciontaller_tallerseleccionado_titulo);
            actualizaMapa();
        }else{
            if(mostrandoMapa) {
                cambiarAManual();
                vista.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rellenaInfo();
                    }
                }, 150);
                return;
            }

            // camposMitallerManual was inflated by creaVistaSuperior, either in onCreateView or in
            // cambiarAManual.
            CamposMitallerManual h = (CamposMitallerManual) CamposMitallerManual.getHolder(camposMitallerManual);
            h.rellenaDatos(taller);

            etiqueta.setText(R.string.declararsiniestro_selecciontaller_mitaller_titulo);
        }
    }


    @Override
    public void onStart( ) {
        // In map mode the map object has to be requested again, for example after the fragment is
        // recreated.
        if (mostrandoMapa) {
            inicializaMapaSiNulo(null);
        }

        if (tuPosicion == null) {
            // first with this predicate takes the first non-null location and completes. If the
            // stream ends with none, first signals an error, which the error handler below
            // absorbs. observeOn moves delivery to the main thread because nuevaLocalizacion
            // updates views.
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
                            nuevaLocalizacion(new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Clearing the field on error or completion keeps onStop from
                            // unsubscribing a request that has already ended.
                            suscripcion = null;
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            suscripcion = null;
                        }
                    });
        }

        // This turns the my-location layer back on after onStop switched it off.
        if (mapa != null) {
            //noinspection MissingPermission
            mapa.setMyLocationEnabled(true);
        }

        super.onStart();
    }

    /**
     * Stores the fix so later starts skip the request, then recomputes the distance and redraws
     * the row.
     */
    private void nuevaLocalizacion(LatLng position) {
        tuPosicion = position;
        configuraDistancia(tuPosicion, true);
    }

    @Override
    public void onStop( ) {
        // Cancelling here stops a late fix from reaching the fragment after it has stopped.
        if(suscripcion != null) {
            suscripcion.unsubscribe();
            suscripcion = null;
        }

        if(mapa != null) {
            // The layer is switched off only when Utiles.checkGPSPermission passes for the current
            // context.
            if (Utiles.checkGPSPermission(getContext())) {
                //noinspection MissingPermission
                mapa.setMyLocationEnabled(false);
            }
        }
        super.onStop( );
    }

    /**
     * Stores the great-circle distance in metres from miPosicion to the record's position on the
     * record itself. With actualizaVista true it also redraws the row, but only when the map-mode
     * row exists. cambiaTaller passes false because rellenaInfo redraws right after.
     */
    private void configuraDistancia(LatLng miPosicion, boolean actualizaVista) {
        if(chapaPintura == null)
            return;

        double distancia = SphericalUtil.computeDistanceBetween(miPosicion, chapaPintura.getPosition());
        chapaPintura.setDistancia(distancia);

        if(actualizaVista) {
            if(vistaChapaPintura != null) {
                puntoInteresHolder.ponPuntoInteres(chapaPintura, false);
            }
        }
    }

    private void cambiaAMapa() {
        if (!mostrandoMapa) {
            FragmentManager fm = getChildFragmentManager();
            // Reuses the child fragment tagged "mapa" when there is one. A fragment detached by
            // cambiarAManual is reattached, a new one is added into contenedorSuperior, and one
            // already added is left as it is.
            SupportMapFragment f = (SupportMapFragment) fm.findFragmentByTag("mapa");
            if (f == null) {
                f = SupportMapFragment.newInstance();
            }

            FragmentTransaction ft = fm.beginTransaction();

            // Por si las moscas.
            contenedorSuperior.removeView(camposMitallerManual);
            camposMitallerManual = null;

            if(f.isDetached()) {
                ft.attach(f);
            }else if(!f.isAdded()) {
                ft.add(contenedorSuperior.getId(), f, "mapa");
            }

            // commit runs asynchronously; the 150 ms delay in rellenaInfo falls after this switch
            // and before the row is filled.
            ft.commit();

            // getMapAsync reports through obtenMapa once the map is ready, so it can be called
            // right after the commit.
            inicializaMapaSiNulo(f);

            LayoutInflater li = getLayoutInflater(null);

            creaVistaInferior(li);
            botonModificar.setVisibility(View.GONE);

            // The flag changes last, and onSaveInstanceState stores it so recreation rebuilds the
            // same mode.
            mostrandoMapa = true;
        }
    }

    /**
     * Requests the map only when none is held. With f null it looks up the "mapa" child fragment
     * and gives up when there is none, as on a start in manual mode.
     */
    private void inicializaMapaSiNulo(SupportMapFragment f) {
        if(mapa != null) { return; }

        if(f == null) {
            f = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("mapa");
            if(f == null)
                return;
        }

        f.getMapAsync(obtenMapa);
    }

    private void cambiarAManual() {
        if(mostrandoMapa) {
            FragmentManager fm = getChildFragmentManager();
            SupportMapFragment f = (SupportMapFragment) fm.findFragmentByTag("mapa");
            FragmentTransaction ft = fm.beginTransaction();
            // Detaching rather than removing keeps the fragment under its tag, so cambiaAMapa can
            // reattach the same instance and ask it for a fresh map.
            ft.detach(f);
            ft.commit();
            mapa = null;
            markerActual = null;

            LayoutInflater li = getLayoutInflater(null);
            creaVistaSuperior(li);

            contenedorInferior.removeView(vistaChapaPintura);
            vistaChapaPintura = null;

            botonModificar.setVisibility(View.VISIBLE);

            mostrandoMapa = false;
        }
    }

    /**
     * The modify and change buttons only post events. What happens next is up to the bus
     * subscribers.
     */
    @OnClick(R.id.boton_modificar) public void modificarDatos() {
        bus.post(new EventoModificarDatos());
    }

    @OnClick(R.id.boton_otrotaller) public void otroTaller() {
        bus.post(new EventoCambiarTaller());
    }

    /**
     * Entry point for a new selection, where mitaller must not be null. A database MiTaller gets
     * its ChapaPintura looked up by id, its favourite state loaded and its distance set if a
     * location is known. Any other MiTaller gets no record, which sends rellenaInfo to manual
     * mode.
     */
    public void cambiaTaller(MiTaller mitaller) {
        this.taller = mitaller;

        if(this.taller.esDeBaseDeDatos()) {
            this.chapaPintura = dataTool.findItem(new FindByTargetColumn<>(ChapaPintura.class, this.taller.getIdChapaPintura(), "id"));
            favoritosManager.cargaEstadoFavoritoDesdeBD(this.chapaPintura);

            if(tuPosicion != null) {
                configuraDistancia(tuPosicion, false);
            }
        }else{
            this.chapaPintura = null;
        }

        rellenaInfo();
    }

    /**
     * Holder for the manual-entry fields. TallerActualFragment$CamposMitallerManual_ViewBinding
     * sets and clears its four TextViews.
     */
    public static class CamposMitallerManual extends ViewHolder {

        @BindView(R.id.nombre) TextView nombre;
        @BindView(R.id.direccion) TextView direccion;
        @BindView(R.id.provincia) TextView provincia;
        @BindView(R.id.poblacion) TextView poblacion;

        public CamposMitallerManual(View itemView) {
            super(itemView);
        }

        /**
         * Copies the four MiTaller values into the matching text views, so the holder must still
         * be bound.
         */
        public void rellenaDatos(MiTaller taller) {
            nombre.setText(taller.getNombre());
            direccion.setText(taller.getDireccion());
            provincia.setText(taller.getProvincia());
            poblacion.setText(taller.getPoblacion());
        }
    }

}
