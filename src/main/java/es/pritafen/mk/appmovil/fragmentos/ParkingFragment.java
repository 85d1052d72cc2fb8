/*
 * Shows a map where the user saves where the car is parked, attaches an optional alert time and
 * photo, and opens Google Maps with directions back to it. The saved state lives in a
 * GestionParking instance. onCreateView reads it to restore the toggles, the alert text and the
 * photo, and the click handlers and activity results write to it. A single actualizaMapa runnable
 * redraws the car marker and moves the camera. It is posted when the map becomes ready, when the
 * first user location fix arrives and when GestionParking reports a car-position change. Location
 * tracking starts when GPS permission is granted and is torn down in onStop.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.inqbarna.commonwidgets.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.GaleriaFotosActivity;
import es.pritafen.mk.appmovil.actividades.ParkingAnadirAlertaActivity;
import es.pritafen.mk.appmovil.utils.GestionParking;
import es.pritafen.mk.appmovil.utils.ImagenInfo;
import es.pritafen.mk.appmovil.utils.Utiles;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class ParkingFragment extends GpsHabilitadoFragment implements OnMapReadyCallback {

    /**
     * Set in onMapReady and null until then, so every use checks it first.
     */
    private GoogleMap googleMap;

    @BindView(R.id.anadir_alerta)
    ToggleButton anadirAlerta;
    @BindView(R.id.eliminar_guardar)
    ToggleButton eliminarGuardar;
    @BindView(R.id.como_ir)
    View comoIr;

    /**
     * Car pin on the map; each refresh removes it and adds a new one rather than moving it.
     */
    private Marker coche;
    /**
     * Non-null while a location request is running; fijaPosicion uses it to avoid a second
     * request, and it is cleared on error, on completion and in onStop.
     */
    private Subscription suscripcion;
    /**
     * Last alert label, used as the ToggleButton's "on" text.
     */
    private String textoAlarma = "";
    private boolean posicionado = false;
    @Inject Picasso picasso;

    /**
     * Request codes for the two screens launched with startActivityForResult; onActivityResult
     * switches on them.
     */
    static final int ANADIR_ALERTA = 0;
    static final int ANADIR_FOTO = 1;

    @BindView(R.id.circular_foto) RoundedImageView roundedImageView;
    @BindView(R.id.circular_foto_back) ImageView roundedImageViewBack;
    @BindView(R.id.circular_foto_texto) TextView fotoTexto;

    GestionParking gestionParking;

    /**
     * First non-null fix from the location source; once set, fijaPosicion never requests another.
     */
    LatLng posicionUsuario;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injecting on attach sets picasso before onCreateView, which may already load the saved
        // photo.
        App.injector(activity).injecta(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking, container, false);

        ButterKnife.bind(this, view);

        // Reuses a map fragment that already exists among the children, for example after
        // recreation, and adds a new one only when none is found, so maps are not stacked.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment == null) {
            FragmentManager fm = getChildFragmentManager();
            mapFragment = new SupportMapFragment();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }

        mapFragment.getMapAsync(this);

        // The listener posts to the main looper so the map is touched on the UI thread, whichever
        // thread reports the change.
        gestionParking = new GestionParking(getActivity(), new GestionParking.EscuchadorPuntoCoche() {
            @Override
            public void cuandoPuntoCocheCambiado() {
                new Handler(Looper.getMainLooper()).post(actualizaMapa);
            }
        });

        // Restores the screen from the stored state: photo, the saved-car toggle, the directions
        // button and, if set, the alert label.
        if (gestionParking.isIniciado()){
            if (gestionParking.getImagen()!=null) {
                ponImagenDeImagenInfo(gestionParking.getImagen());
            }

            eliminarGuardar.setChecked(true); // <= Hay coche fijado
            comoIr.setVisibility(View.VISIBLE);
            DateTime alarma = gestionParking.getAlarma();
            if (alarma != null) {
                // In date4j patterns the text between vertical bars is literal, so an alarm at
                // 09:30 is shown as "09:30 h" inside the string resource.
                textoAlarma = getString(R.string.alertas_localizarcoche_parquimetro_conhora, alarma.format("hh:mm |h|"));
                anadirAlerta.setTextOn(textoAlarma);
                anadirAlerta.setChecked(true);
            }
        }

        return view;
    }

    @Override
    protected void permisoGpsConcedido() {
        // Requests a fix and turns on the map's blue dot, since permission may arrive after
        // onMapReady.
        fijaPosicion();
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    private void fijaPosicion() {
        // Both guards keep this a one-shot request: it is skipped once a position is known or
        // while a request is still running.
        if (posicionUsuario == null && suscripcion == null) {
            // first() takes the first non-null fix and then completes, which runs the completion
            // action and clears suscripcion.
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
                            // Clearing the field on failure lets a later call retry.
                            suscripcion = null;
                            Log.e("MGS", "Error fijando posicioon", throwable);
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            suscripcion = null;
                        }
                    });
        }
    }

    private void fijadaPosicionUsuario(Location location) {
        posicionUsuario = new LatLng(location.getLatitude(), location.getLongitude());
        // If the fix arrives after the view is gone, the position is still stored but no refresh
        // is posted.
        View view = getView();
        if (view != null) {
            view.post(actualizaMapa);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The built-in location and toolbar buttons are hidden; directions are reached only
        // through the como_ir button.
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        // The blue dot is fed by the same inherited localizacion source that fijaPosicion uses.
        this.googleMap.setLocationSource(localizacion.newLocationSource());
        if (Utiles.checkGPSPermission(getActivity())) {
            this.googleMap.setMyLocationEnabled(true);
        }
        View view = getView();
        // Refreshes once the map exists, in case the car or user position was already known.
        if (view != null) {
            view.post(actualizaMapa);
        }
    }

    @Override
    public void onStop() {
        if (suscripcion != null) {
            suscripcion.unsubscribe();
            suscripcion = null;
        }
        // Turning off the location layer stops the map's location source while the fragment is
        // stopped; onMapReady and permisoGpsConcedido turn it back on.
        if (googleMap != null && googleMap.isMyLocationEnabled()) {
            googleMap.setMyLocationEnabled(false);
        }
        super.onStop();
    }

    private Runnable actualizaMapa = new Runnable() {

        @Override
        public void run() {
            // Nothing to show until a user position or a saved car exists.
            if (posicionUsuario == null && !gestionParking.isIniciado()) {
                return;
            }

            if (googleMap == null) {
                return;
            }

            LatLng localizacionCoche = gestionParking.getPosicionCoche();

            LatLng localizacionUsuario = null;
            LatLngBounds bounds = null;
            // Frames both points only when both are known and more than 100 metres apart; with the
            // user 250 m away both fit in bounds, while at 60 m bounds stays null and the camera
            // zooms to level 17 on the user instead.
            if (posicionUsuario != null && gestionParking.isIniciado()) {
                if (SphericalUtil.computeDistanceBetween(posicionUsuario, localizacionCoche) > 100) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(posicionUsuario).include(localizacionCoche);
                    bounds = builder.build();
                }
            }

            if (posicionUsuario != null) {
                localizacionUsuario = posicionUsuario;
            }

            // Removing the old pin prevents duplicates on repeated refreshes and clears the pin
            // once the car is no longer saved.
            if (coche != null) {
                coche.remove();
            }

            if (gestionParking.isIniciado()) {
                coche = googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_coche))
                        .position(localizacionCoche)
                        .anchor(0.5f, 1.0f));
                // With no user fix, the camera centres on the car.
                if (localizacionUsuario == null) {
                    localizacionUsuario = localizacionCoche;
                }
            }

            if (bounds != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        getResources().getDimensionPixelSize(R.dimen.padding_mapa))
                );
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(localizacionUsuario, 17));
            }
        }
    };

    @OnClick(R.id.anadir_alerta)
    void anadirAlerta() {
        // A ToggleButton flips itself before this handler runs; flipping it back means the checked
        // state changes only when the alert screen returns a result.
        anadirAlerta.setChecked(!anadirAlerta.isChecked());
        // The current alarm is passed only while a car is saved, so the alert screen opens empty
        // otherwise.
        Intent intent = ParkingAnadirAlertaActivity.getCallingIntent(getActivity(), gestionParking.isIniciado()?gestionParking.getAlarma():null);
        startActivityForResult(intent, ANADIR_ALERTA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ANADIR_ALERTA:
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK without a date means the user cleared the alert, so the alarm is
                    // removed and the toggle unchecked.
                    if (!data.hasExtra("CLAVE_FECHA")) {
                        anadirAlerta.setChecked(false);
                        gestionParking.setAlarma(null);
                    } else {
                        String fechaStr = data.getStringExtra("CLAVE_FECHA");
                        // The date string is parsed by date4j and given the same label format as
                        // in onCreateView.
                        DateTime alarma = new DateTime(fechaStr);
                        textoAlarma = getString(R.string.alertas_localizarcoche_parquimetro_conhora, alarma.format("hh:mm |h|"));
                        anadirAlerta.setTextOn(textoAlarma);
                        anadirAlerta.setChecked(true);
                        gestionParking.setAlarma(alarma);
                        // Setting an alarm with no car saved stores the current user position as
                        // the car position.
                        if (!gestionParking.isIniciado() && posicionUsuario != null) {
                            gestionParking.setPosicionCoche(posicionUsuario);
                        }
                    }
                }
                break;
            // Only the first returned image is kept; a null or empty list removes the current
            // photo, while a cancelled result leaves it as it was.
            case ANADIR_FOTO:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<ImagenInfo> lista = GaleriaFotosActivity.recuperaDesdeResultado(data);
                    if (lista != null && lista.size() > 0) {
                        ponImagenDeImagenInfo(lista.get(0));
                    } else {
                        quitaImagen();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void ponImagenDeImagenInfo(ImagenInfo imagenInfo) {
        // An image without a URI is ignored completely: nothing is shown and nothing is stored.
        if (imagenInfo.getUri() != null) {
            picasso.load(imagenInfo.getUri()).into(roundedImageView);
            fotoTexto.setText(getString(R.string.alertas_localizarcoche_verfoto));
            fotoTexto.setTextColor(getActivity().getResources().getColor(R.color.blanco));
            roundedImageView.setVisibility(View.VISIBLE);
            roundedImageViewBack.setImageResource(R.drawable.circulo_alerta_background_azul);
            // Keeps the label drawn above the loaded photo.
            fotoTexto.bringToFront();
            // A new image is given id 1 before it is stored.
            if (imagenInfo.esNuevo()) {
                imagenInfo.setId(1L);
            }
            gestionParking.setImagen(imagenInfo);
        }
    }

    @OnClick(R.id.eliminar_guardar)
    void eliminarGuardar() {
        // A saved car is cleared together with its alert toggle and photo. With no user fix the
        // automatic toggle is undone because there is nothing to save. Otherwise the current
        // position becomes the car position.
        if (gestionParking.isIniciado()) {
            comoIr.setVisibility(View.GONE);
            gestionParking.setIniciado(null);
            anadirAlerta.setChecked(false);
            quitaImagen();
        } else if (posicionUsuario == null) {
            eliminarGuardar.setChecked(false);
        } else {
            comoIr.setVisibility(View.VISIBLE);
            gestionParking.setIniciado(posicionUsuario);
        }
    }

    private void quitaImagen() {
        fotoTexto.setText(getString(R.string.alertas_localizarcoche_anadirfoto));
        fotoTexto.setTextColor(getActivity().getResources().getColor(R.color.accent));
        roundedImageView.setVisibility(View.GONE);
        roundedImageViewBack.setImageResource(R.drawable.circulo_alerta_iniciar);
        gestionParking.setImagen(null);
    }

    @OnClick(R.id.anadir_foto)
    void anadirFoto() {
        ArrayList<ImagenInfo> lista = new ArrayList<>();
        // The current photo is passed so the gallery opens with it already selected.
        if (gestionParking.hayImagen()) {
            lista.add(gestionParking.getImagen());
        }
        Intent intent = GaleriaFotosActivity.getCallingIntent(getActivity(), lista, 1, true);
        startActivityForResult(intent, ANADIR_FOTO);
    }

    /**
     * Needs only a Context and no fragment or listener; it re-arms the stored alarm, but only
     * while a car is saved.
     */
    public static void reinstalaAlarma(Context context) {
        GestionParking gestionParking = new GestionParking(context, null);
        if (gestionParking.isIniciado()) {
            gestionParking.instalaAlarma();
        }
    }

    @OnClick(R.id.como_ir)
    void comoIr() {
        if (!isGoogleMapsInstalled(getContext())) {
            Toast.makeText(getContext(), "Sorry, Google Maps is not installed or it is inactive", Toast.LENGTH_SHORT).show();
            return;
        }
        if (gestionParking.getPosicionCoche() != null){
            // Locale.ENGLISH keeps a dot as the decimal separator; a car at 40.4, -3.7 gives
            // daddr=40.400000,-3.700000, whereas a Spanish locale would write commas and break the
            // coordinate pair.
            String url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f", gestionParking.getPosicionCoche().latitude, gestionParking.getPosicionCoche().longitude);
            Intent navigationIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            // Naming the Maps activity explicitly opens the link in that app rather than in a
            // browser or a chooser.
            navigationIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(navigationIntent);
        }
    }

    /**
     * Checks if Google Maps is installed and enabled.
     * @return {boolean} - true if google maps is installed
     */
    private boolean isGoogleMapsInstalled(Context context)
    {
        try
        {
            // Throws NameNotFoundException when the package is absent; a present but disabled app
            // returns enabled as false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );

            return info.enabled;
        }
        catch( PackageManager.NameNotFoundException e )
        {
            return false;
        }
    }

    public void eliminaImagen() {
        // The stored image is deleted only when no car is saved.
        if (!gestionParking.isIniciado()) {
            gestionParking.borraImagen();
        }
    }
}
