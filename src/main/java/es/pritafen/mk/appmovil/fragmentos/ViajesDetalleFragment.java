/*
 * Shows the detail screen for one recorded route. The route id is set through nuevaInstancia or
 * restored from saved state. Once the view exists, the id is looked up in the vehicle manager, and
 * the route fills the bound text views, the bottom panel holder and, once the map is ready, a
 * polyline with start and end markers. onCreate restores idRuta before onViewCreated reads it, and
 * getMapAsync is only requested after the ruta field is set, so onMapReady always has a route to
 * draw. An id of -1 closes the hosting activity instead of drawing anything.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Ruta;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorViajes;

public class ViajesDetalleFragment extends GpsHabilitadoFragment implements OnMapReadyCallback {

    /**
     * Bundle key under which idRuta is saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String ESTADO_ID_RUTA = "idRuta";

    /**
     * -1 means no route was chosen; onViewCreated treats it as the signal to finish the activity.
     */
    private long idRuta;
    /**
     * Set in onViewCreated and read later by onMapReady and its camera listener, which only run
     * after getMapAsync is called below that assignment.
     */
    private Ruta ruta;

    @BindView(R.id.txtViajeMarcaMatricula)
    TextView txtMarcaMatricula;

    @BindView(R.id.txtDeteccionViaje)
    TextView txtViajeDeteccion;

    @BindView(R.id.txtViajeDistancia)
    TextView txtDistancia;

    @BindView(R.id.txtViajeCombustible)
    TextView txtCombustible;

    @BindView(R.id.txtViajeVelocidad)
    TextView txtVelocidad;

    @BindView(R.id.txtViajeTiempo)
    TextView txtTiempo;

    /**
     * Stored when the map is ready; it is the same map object the camera listener moves and then
     * detaches itself from.
     */
    private GoogleMap googleMap;
    /**
     * Reuses the list's row holder on the bottom panel view, which receives the route through
     * setRuta.
     */
    private AdaptadorViajes.ViajeHolder holderPanel;

    public ViajesDetalleFragment() {
        // Starts at the sentinel, so a fragment created without setIdRuta and without saved state
        // is caught in onViewCreated.
        idRuta = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value when the key is absent, keeping whatever setIdRuta
            // stored, or -1.
            idRuta = savedInstanceState.getLong(ESTADO_ID_RUTA, idRuta);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated fragment is built with the no-argument constructor, so this saved value is
        // the only way the id comes back in onCreate.
        outState.putLong(ESTADO_ID_RUTA, idRuta);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viajes_detalle, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before any bound TextView is touched below; it assigns the six
        // fields through the generated ViewBinding class.
        ButterKnife.bind(this, view);

        // Panel holder
        final View panelInferior = view.findViewById(R.id.contenedor_detalles_ruta);
        holderPanel = new AdaptadorViajes.ViajeHolder(panelInferior);

        // por si acaso
        if(idRuta == -1) {
            // Shows a message and finishes the host, returning before the lookup so getRutaPorId
            // is never called with -1.
            Toast.makeText(getActivity(),
                    "La Ruta seleccionada no se encuentra disponible.", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }
        // Resolves the id to the Ruta object that every later step, including the map callback,
        // reads.
        ruta = getVehiculoManager().getRutaPorId(idRuta);

        // Al panel, asignamos ruta, para que se encargue de pintado y datos
        holderPanel.setRuta(ruta);

        // Reuses a map fragment already held by the child manager, for example one restored after
        // recreation, and creates one only when none is found, so no second map is stacked.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            FragmentManager fm = getChildFragmentManager();
            mapFragment = new SupportMapFragment();
            // commit runs asynchronously, but getMapAsync can be requested on the new instance at
            // once; the callback fires when the map is ready.
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);

        // Joins brand and plate with a middle dot, e.g. brand X and plate 0000AAA give "X ·
        // 0000AAA".
        txtMarcaMatricula.setText(ruta.getMarcaVehiculo().concat(" · ").concat(ruta.getMatriculaVehiculo()));
        // Inserts the lowercased text of the trip type into the viaje_deteccion format; a type
        // printing as Automatico gives automatico.
        txtViajeDeteccion.setText(String.format(getResources().getString(R.string.viaje_deteccion),
                ruta.getTipoViaje().toString().toLowerCase()));

        // datos generales
        Resources res = getResources();
        // Each getter receives Resources, so Ruta formats its own values from app resources.
        txtDistancia.setText(ruta.getRecorridoNatural(res));
        txtTiempo.setText(ruta.getTiempoRecorrido(res));
        txtVelocidad.setText(ruta.getVelocidadMediaRecorrido(res));
        txtCombustible.setText(ruta.getConsumoFormateado(res));
    }

    /**
     * The id is kept in the idRuta field and saved with the instance state, not in the arguments bundle.
     */
    public static ViajesDetalleFragment nuevaInstancia(long ruta) {
        // The caller still has to add the returned fragment; until the first onSaveInstanceState,
        // the id lives only in this instance.
        ViajesDetalleFragment f = new ViajesDetalleFragment();
        f.setIdRuta(ruta);
        return f;
    }

    public void setIdRuta(long idRuta) {
        this.idRuta = idRuta;
    }

    private VehiculosManager getVehiculoManager() {
        // Reaches the app-wide holder through the activity, so this needs the fragment to be
        // attached.
        return App.globales(getActivity()).managerDeVehiculos();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Draws the recorded points as straight segments, with geodesic off, coloured with the
        // app's primary colour.
        PolylineOptions line = new PolylineOptions();
        line.addAll(ruta.getPuntosDeRecorrido());
        line.geodesic(false);
        this.googleMap.addPolyline(line).setColor(ContextCompat.getColor(getActivity(), R.color.primary));

        MarkerOptions marker = new MarkerOptions();
        marker.position(ruta.getPuntoSalida());
        MarkerOptions markerb = new MarkerOptions();
        // Held in a final local so the anonymous camera listener can capture it.
        final LatLng puntoLlegada = ruta.getPuntoLlegada();
        markerb.position(puntoLlegada);

        // Markers are added first and then given a title and icon: a gets pin_viaje_a at the
        // departure point, b gets pin_viaje_b at the arrival.
        Marker a =this.googleMap.addMarker(marker);
        Marker b =this.googleMap.addMarker(markerb);
        a.setTitle(ruta.getNombreSalida());
        a.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_viaje_a));
        b.setTitle(ruta.getNombreLlegada());
        b.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_viaje_b));

        // encuadra salida y llegada la primera vez que la cámara cambia
        this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // newLatLngBounds with padding needs a map that has been laid out; waiting for a
                // camera change gives a moment when the map already has a size.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The box covers only departure and arrival, not the intermediate polyline points.
                builder.include(ruta.getPuntoSalida()).include(puntoLlegada);
                LatLngBounds latLngBounds = builder.build();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, getResources().getDimensionPixelSize(R.dimen.padding_mapa)));

                // Removing the listener makes the fit happen once; otherwise every later pan or
                // zoom by the user would snap the camera back.
                googleMap.setOnCameraChangeListener(null);
            }
        });


    }
}
