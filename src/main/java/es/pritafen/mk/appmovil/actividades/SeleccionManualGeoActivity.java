/*
 * The chosen point is held in posicion: it is read from the saved state or the launch intent,
 * replaced on each map tap, and saved across recreation. The marker follows it. The map arrives
 * asynchronously in onMapReady, which either marks the known point or subscribes once to the
 * location helper to centre the camera. The accept button returns only when a point exists, and
 * onDestroy releases the location subscription.
 */
package es.pritafen.mk.appmovil.actividades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.inqbarna.iqlocation.LocationHelper;

import javax.inject.Inject;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Lets the user pick a point on a map. The map starts on the given point, or on the user's
 * position. Results: RESULT_OK with the point (parseaRespuesta), RESULTADO_OLVIDA (1) to forget
 * the position, or RESULT_CANCELED.
 */
public class SeleccionManualGeoActivity extends CalligraphyActivity
        implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Equal to Activity.RESULT_FIRST_USER, so it does not clash with RESULT_OK (-1) or
     * RESULT_CANCELED (0).
     */
    public static final int RESULTADO_OLVIDA = 1;
    private static final String EXTRA_TITULO = "titulo";
    /**
     * Used as the launch extra, the saved-state key and the result extra, so parseaRespuesta reads
     * the same key that the accept button writes.
     */
    private static final String EXTRA_POSICION = "posicion";

    /**
     * Set by injection in onCreate, before getMapAsync is requested, so it is available when
     * onMapReady runs.
     */
    @Inject
    LocationHelper locationHelper;

    /**
     * Null until onMapReady; marcador is created lazily by the first ponMarcador.
     */
    private GoogleMap mapa;
    private Marker marcador;
    private LatLng posicion;
    /**
     * Assigned only when the map opens without a point.
     */
    private Subscription suscripcion;

    /**
     * inicial may be null; the map then falls back to centring on the user's position.
     */
    public static Intent intentDeLLamada(Context context, String titulo, @Nullable LatLng inicial) {
        Intent intent = new Intent(context, SeleccionManualGeoActivity.class);
        intent.putExtra(EXTRA_TITULO, titulo);
        intent.putExtra(EXTRA_POSICION, inicial);
        return intent;
    }

    /**
     * Returns null for a null intent, as when the user backs out with RESULT_CANCELED, and also
     * for RESULTADO_OLVIDA, which sets no intent.
     */
    @Nullable
    public static LatLng parseaRespuesta(@Nullable Intent resultado) {
        return resultado == null ? null : (LatLng) resultado.getParcelableExtra(EXTRA_POSICION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.injector(this).injecta(this);
        setContentView(R.layout.activity_seleccion_manual_geo);
        setTitle(getIntent().getStringExtra(EXTRA_TITULO));

        // Saved state takes priority over the intent, so a tap made before a rotation is kept
        // rather than reset to the launch point; it may also restore null.
        posicion = savedInstanceState != null
                ? (LatLng) savedInstanceState.getParcelable(EXTRA_POSICION)
                : (LatLng) getIntent().getParcelableExtra(EXTRA_POSICION);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the restored map fragment is found by id, and a new one is added only
        // when none exists.
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);

        findViewById(R.id.seleccion_manual_aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a point the button does nothing, so the user must tap the map or have
                // arrived with an initial point.
                if (posicion != null) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_POSICION, posicion));
                    finish();
                }
            }
        });
        findViewById(R.id.seleccion_manual_olvidar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data intent is set, so parseaRespuesta returns null for this result.
                setResult(RESULTADO_OLVIDA);
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, and then restored as null.
        outState.putParcelable(EXTRA_POSICION, posicion);
    }

    @Override
    protected void onDestroy() {
        // Null when the map started from a given point or never became ready.
        if (suscripcion != null) {
            suscripcion.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;
        mapa.setOnMapClickListener(this);
        if (posicion != null) {
            ponMarcador(posicion);
        } else {
            // Without a given point the map centres on the first fix; the point stays unset
            // until the user taps the map.
            suscripcion = locationHelper
                    .getLocation()
                    .first(new Func1<Location, Boolean>() {
                        @Override
                        public Boolean call(Location location) {
                            // Null fixes are skipped. first() completes after the first non-null
                            // fix, and sends NoSuchElementException to the error action if the
                            // source ends without one.
                            return location != null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Location>() {
                        @Override
                        public void call(Location location) {
                            // Only the camera moves: posicion and the marker stay unset, so
                            // accepting still needs a tap. The zoom of 15 matches ponMarcador.
                            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(location.getLatitude(), location.getLongitude()), 15));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors are only logged; the camera stays where it was and the user
                            // can still tap a point.
                            Log.e("Aseguradora", "Sin posicion para la seleccion manual", throwable);
                        }
                    });
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap replaces any earlier point.
        posicion = latLng;
        ponMarcador(latLng);
    }

    /**
     * Creates the marker on first use and moves it afterwards, so at most one marker exists. It
     * requires mapa to be set.
     */
    private void ponMarcador(LatLng punto) {
        if (marcador == null) {
            marcador = mapa.addMarker(new MarkerOptions().position(punto));
        } else {
            marcador.setPosition(punto);
        }
        mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(punto, 15));
    }
}
