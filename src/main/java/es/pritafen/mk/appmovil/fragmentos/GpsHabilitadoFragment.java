/*
 * Base fragment that checks the location permission and whether location is switched on, then
 * calls permisoGpsConcedido or permisoGpsDenegado, which subclasses override. The location helper
 * is fetched in onAttach. The two alert helpers are built in onCreate and save their state in
 * onSaveInstanceState. The check runs in onStart unless the subclass turned that off. A permission
 * answer is not acted on at once: it is stored as a Runnable and run in the next onResume.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.utils.AlertaGPSHelper;

public class GpsHabilitadoFragment extends Fragment {
    /**
     * Request code matched in onRequestPermissionsResult; answers with any other code go to the
     * superclass.
     */
    private static final int REQUEST_GPS_PERMS = 2;

    private AlertaGPSHelper gpsSinPermiso;
    private AlertaGPSHelper gpsNoHabilitado;
    protected LocationHelper localizacion;

    /**
     * When false, onStart skips the check and the subclass must call compruebaGps itself; the
     * value is also handed to the disabled-location alert.
     */
    private boolean mostrarDialogoOnStart = true;
    /**
     * Pending follow-up to a permission answer: set in onRequestPermissionsResult, then run once
     * and cleared in onResume.
     */
    private Runnable comprobacionOnResume = null;

    protected GpsHabilitadoFragment(boolean mostrarDialogoOnStart) {
        this.mostrarDialogoOnStart = mostrarDialogoOnStart;
    }

    public GpsHabilitadoFragment() {
        this(true);
    }

    @Override public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // compruebaGps reads this helper, so the check cannot run before the fragment is attached.
        localizacion = App.globales(ctx).locationHelper();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action of the no-permission alert asks for the permissions again.
        gpsSinPermiso = new AlertaGPSHelper(false, savedInstanceState, 11,
                                            new Runnable() {
                                                @Override public void run() {
                                                    pidePermisosGps();
                                                }
                                            });
        gpsNoHabilitado = new AlertaGPSHelper(
                mostrarDialogoOnStart, savedInstanceState,
                8, AlertaGPSHelper.creaAccionPorDefecto(this));
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gpsSinPermiso.salvaEstado(outState);
        gpsNoHabilitado.salvaEstado(outState);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first helper that returns true stops the chain, so only a result that neither helper
        // claims reaches the superclass.
        if (!gpsSinPermiso.onActivityResult(requestCode, resultCode, data)
            && !gpsNoHabilitado.onActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onStart() {
        super.onStart();
        if (mostrarDialogoOnStart) {
            compruebaGps();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (comprobacionOnResume != null) {
            comprobacionOnResume.run();
            comprobacionOnResume = null;
        }
    }

    protected void compruebaGps() {
        int estadoActual = localizacion.isLocationEnabled();
        // 1: sin permiso de localización, 2: GPS deshabilitado, otro: GPS disponible
        if (estadoActual == 1) {
            // When the system says a rationale should be shown, the alert explains first and its
            // action re-requests; otherwise the permissions are requested straight away.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                gpsSinPermiso.muestraError(this);
            } else {
                pidePermisosGps();
            }
        } else if (estadoActual == 2) {
            gpsNoHabilitado.muestraError(this);
        } else {
            permisoGpsConcedido();
        }
    }

    private void pidePermisosGps() {
        requestPermissions(
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                },
                REQUEST_GPS_PERMS);
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults)
    {
        if (requestCode == REQUEST_GPS_PERMS) {
            int algunoConcedido = 0;
            // ORs one bit per result, so a single grant is enough: {DENIED, GRANTED} gives 1. An
            // empty array leaves 0 and leads to the denied path.
            for (int code : grantResults) {
                algunoConcedido |= (code == PermissionChecker.PERMISSION_GRANTED ? 1 : 0);
            }

            if (algunoConcedido == 1) {
                // On a grant the whole check is repeated rather than assumed to pass, since
                // location may still be switched off.
                comprobacionOnResume = new Runnable() {
                    @Override public void run() {
                        compruebaGps();
                    }
                };
            } else {
                comprobacionOnResume = new Runnable() {
                    @Override public void run() {
                        permisoGpsDenegado();
                    }
                };
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void permisoGpsConcedido() {
        // nada
    }

    protected void permisoGpsDenegado() {
        // nada
    }
}
