/*
 * Shows the contact details of a Mediador and its branch, places a marker for the branch on a map
 * when the branch has coordinates, and lets the user call or email either contact. onCreateView
 * binds the views and decides through cargarMapa whether the map is used at all. onViewCreated
 * then fills the texts and hides each phone or email row the Mediador reports as missing. MapView
 * lifecycle calls are forwarded only while the map is in use. A call is made directly when the
 * phone permission is already granted; otherwise a permission request is sent, and its request
 * code later selects the number to dial.
 */
package es.pritafen.mk.appmovil.areaPrivada.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.areaPrivada.activities.APActivityArea;
import es.pritafen.mk.appmovil.datos.modelo.Mediador;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.utils.PermissionsUtils;
import es.pritafen.mk.appmovil.utils.Utiles;

import java.util.Objects;

public class APFragmentContacto extends Fragment implements OnMapReadyCallback {

    /**
     * The two request codes let onRequestPermissionsResult know which number the user wanted, the
     * mediator's or the branch's.
     */
    private static final int PERMISSION_PHONE_REQUEST_FOR_MEDIADOR = 1;
    private static final int PERMISSION_PHONE_REQUEST_FOR_SUCURSAL = 2;

    private APActivityArea parentActivity;

    /**
     * The bound view fields stay null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.ap_fragment_contacto_mediador_correo)
    EditText correoMediador;
    @BindView(R.id.ap_fragment_contacto_mediador_telefono)
    EditText telefonoMediador;
    @BindView(R.id.ap_fragment_contacto_mediador_nombre)
    EditText nombreMediador;
    @BindView(R.id.ap_fragment_contacto_sucursal_nombre)
    EditText nombreSucursal;
    @BindView(R.id.ap_fragment_contacto_sucursal_telefono)
    EditText telefonoSucursal;
    @BindView(R.id.ap_fragment_contacto_sucursal_correo)
    EditText correoSucursal;

    /**
     * Holds the club banner text, whose string depends on whether the parent activity reports club
     * membership.
     */
    @BindView(R.id.card_poliza_title)
    TextView textClubMGS;

    @BindView(R.id.ap_fragment_perfil_club_MGS)
    LinearLayout clubMgs;

    /**
     * Receives lifecycle calls only when cargarMapa is true; otherwise it is hidden and never
     * initialised.
     */
    @BindView(R.id.ap_fragment_contacto_map)
    MapView mapaSucursal;

    @BindView(R.id.ap_fragment_contacto_telefono_medidador)
    ImageView imgTelfMediador;
    @BindView(R.id.ap_fragment_contacto_telefono_sucursal)
    ImageView imgTelfSucursal;
    @BindView(R.id.ap_fragment_contacto_correo_mediador)
    ImageView imgCorreoMediador;
    @BindView(R.id.ap_fragment_contacto_correo_sucursal)
    ImageView imgCorreoSucursal;
    @BindView(R.id.ap_area_correo)
    RelativeLayout areaCorreo;
    @BindView(R.id.ap_area_telefono)
    RelativeLayout areaTelefono;
    @BindView(R.id.area_correo_suc)
    RelativeLayout areaCorreoSucursal;
    @BindView(R.id.area_telefono_suc)
    RelativeLayout areaTelefonoSuc;

    /**
     * Must be non-null, since onCreateView and onViewCreated dereference it without a check.
     */
    private Mediador mediador;
    /**
     * Decided in onCreateView and read by onResume, onPause and onDestroy, so the MapView gets
     * lifecycle calls only when its onCreate was also called.
     */
    private boolean cargarMapa;

    private APFragmentContacto(Mediador mediador) {
        this.mediador = mediador;
    }

    public static APFragmentContacto nuevaInstancia(Mediador mediador) {
        return new APFragmentContacto(mediador);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws if the host is not an APActivityArea; every later handler relies on this
        // reference.
        parentActivity = (APActivityArea) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ap_fragment_contacto, container, false);
        // Binding must come before any access to the annotated fields, including mapaSucursal just
        // below.
        ButterKnife.bind(this, v);

        // A null getGeoSucursal() hides the map and never requests it, so onMapReady does not run
        // in that case.
        cargarMapa = mediador.getGeoSucursal() != null;
        if (cargarMapa) {
            // The MapView needs onCreate forwarded with the saved state before getMapAsync, which
            // delivers the map to onMapReady.
            mapaSucursal.onCreate(savedInstanceState);
            mapaSucursal.getMapAsync(this);
        } else {
            mapaSucursal.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (cargarMapa) {
            mapaSucursal.onResume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides the parent activity's progress dialog once the layout exists.
        CreadorDialogs.ocultarProgressDialog(parentActivity);

        nombreMediador.setText(mediador.getNombre());
        // Each row is hidden when its tiene* check is false, but the text is set either way.
        areaTelefono.setVisibility(mediador.tieneTelefono() ? View.VISIBLE : View.GONE);
        telefonoMediador.setText(mediador.getTelefono());
        areaCorreo.setVisibility(mediador.tieneEmail() ? View.VISIBLE : View.GONE);
        correoMediador.setText(mediador.getEmail());
        nombreSucursal.setText(mediador.getNombreSucursal());
        areaTelefonoSuc.setVisibility(mediador.tieneTelefonoSucursal() ? View.VISIBLE : View.GONE);
        telefonoSucursal.setText(mediador.getTelefonoSucursal());
        areaCorreoSucursal.setVisibility(mediador.tieneEmailSucursal() ? View.VISIBLE : View.GONE);
        correoSucursal.setText(mediador.getEmailSucursal());
        // Picks one of two banner strings from the parent activity's club status.
        textClubMGS.setText(getString(parentActivity.isClienteMGSClub() ? R.string.ap_mgsclub_banner : R.string.ap_no_mgsclub_banner));

        // Tapping the club area asks the parent activity to load the club fragment.
        clubMgs.setOnClickListener(v -> parentActivity.loadFragmentMGSClub());

    }

    @Override
    public void onPause() {
        super.onPause();

        if (cargarMapa) {
            mapaSucursal.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cargarMapa) {
            mapaSucursal.onDestroy();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Scales the pin drawable to 85 by 115 pixels; requireNonNull throws if the drawable is
        // missing, and the cast fails if it is not a BitmapDrawable.
        Bitmap icon = Bitmap.createScaledBitmap(Objects.requireNonNull((BitmapDrawable) ContextCompat
                .getDrawable(parentActivity, R.drawable.pin_agencia)).getBitmap(), 85, 115, false);

        // Geo data is non-null here, because the map is requested only when cargarMapa found it
        // present.
        LatLng position = new LatLng(mediador.getGeoSucursal().getLat(), mediador.getGeoSucursal().getLng());
        googleMap.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(icon)));

        // Centres the map on the marker at zoom level 15 without animating.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0f));
    }

    @OnClick(R.id.ap_fragment_contacto_telefono_medidador)
    void clickLlamarMediador() {
        // If the permission is already held the call goes out at once; otherwise the dial happens
        // later in onRequestPermissionsResult under code 1.
        if (PermissionsUtils.checkTelefonoPermission(parentActivity)) {
            Utiles.llamar(parentActivity, mediador.getTelefono());
        } else {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSION_PHONE_REQUEST_FOR_MEDIADOR);
        }
    }

    @OnClick(R.id.ap_fragment_contacto_telefono_sucursal)
    void clickLlamarSucursal() {
        // Same flow as the mediator call, but it uses code 2 so the result handler dials the
        // branch number.
        if (PermissionsUtils.checkTelefonoPermission(parentActivity)) {
            Utiles.llamar(parentActivity, mediador.getTelefonoSucursal());
        } else {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSION_PHONE_REQUEST_FOR_SUCURSAL);
        }
    }

    @OnClick(R.id.ap_fragment_contacto_correo_mediador)
    void clickCorreoAMediador() {
        // ACTION_SENDTO with a mailto URI carries only the address; the chooser lets the user pick
        // an app under the title "Enviar email".
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + mediador.getEmail()));
        startActivity(Intent.createChooser(intent, "Enviar email"));
    }

    @OnClick(R.id.ap_fragment_contacto_correo_sucursal)
    void clickCorreoASucursal() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + mediador.getEmailSucursal()));
        startActivity(Intent.createChooser(intent, "Enviar email"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Dials the number that matches the request code; any other code falls through and does
        // nothing.
        switch (requestCode) {
            case PERMISSION_PHONE_REQUEST_FOR_MEDIADOR:
                Utiles.llamar(parentActivity, mediador.getTelefono());
                break;

            case PERMISSION_PHONE_REQUEST_FOR_SUCURSAL:
                Utiles.llamar(parentActivity, mediador.getTelefonoSucursal());
                break;
        }
    }
}
