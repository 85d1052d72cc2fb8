/*
 * Shows SeleccionTipoSiniestroFragment so the user can pick a claim type, and logs an analytics
 * event when the user leaves with back. The launching intent carries a flag for whether the flow
 * runs in the private zone. onCreate reads that flag into zonaPrivada, and onBackPressed uses it
 * to choose the event label. The caller reads the chosen type back with procesaResultado, which
 * delegates to the fragment.
 */
package es.pritafen.mk.appmovil.actividades.siniestro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;
import es.pritafen.mk.appmovil.fragmentos.siniestro.SeleccionTipoSiniestroFragment;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import javax.inject.Inject;

public class SeleccionTipoSiniestroActivity extends CalligraphyActivity {

    private static final String EXTRA_ZONA_PRIVADA = "es.pritafen.mk.extra.EXTRA_ZONA_PRIVADA";

    @Inject
    GoogleAnalyticsManager googleAnalyticsManager;

    /**
     * Read from the intent on each onCreate; it decides which analytics action onBackPressed logs.
     */
    private boolean zonaPrivada;

    public static @NonNull Intent intentInvocacion(@NonNull Context context, boolean zonaPrivada) {
        Intent intent = new Intent(context, SeleccionTipoSiniestroActivity.class);
        intent.putExtra(EXTRA_ZONA_PRIVADA, zonaPrivada);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onBackPressed can use googleAnalyticsManager.
        App.injector(this).injecta(this);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);

        if (fragment == null) {
            fragment = SeleccionTipoSiniestroFragment.nuevaInstancia();
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }

        // Defaults to true when the extra is missing, so an intent built without intentInvocacion
        // is counted as the private zone.
        zonaPrivada = getIntent().getBooleanExtra(EXTRA_ZONA_PRIVADA, true);
    }

    public static TipoSiniestro procesaResultado(@NonNull Intent data) {
        return SeleccionTipoSiniestroFragment.procesaResultado(data);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);

        // Both branches log the same category and abandonment label; only the middle action
        // differs, private zone versus public zone.
        if(zonaPrivada) {
            googleAnalyticsManager.nuevoEvento("declaracion_siniestro","declaracion_siniestro_zona_privada","abandono_declaracion_siniestro_tipo_siniestro");
        }else{
            googleAnalyticsManager.nuevoEvento("declaracion_siniestro","declaracion_siniestro_zona_publica","abandono_declaracion_siniestro_tipo_siniestro");
        }

        super.onBackPressed();
    }
}
