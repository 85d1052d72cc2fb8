/*
 * Shows the details of one MGSPuntoInteres passed in the intent. getCallingIntent stores the point
 * as a parcelable extra, plus its tipo. If no fragment is attached yet, onCreate builds
 * PuntoInteresDetalleFragment from that point and sets the screen title from
 * PuntosInteres.tituloPantalla.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.PuntosInteres;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresDetalleFragment;

public class PuntoInteresDetalleActivity extends CalligraphyActivity {
    private static final String CLAVE_TIPO = "CLAVE_TIPO";
    private static final String CLAVE_PUNTO_INTERES = "CLAVE_PUNTO_INTERES";

    public PuntoInteresDetalleActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar();

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragmentInfo = fragmentManager.findFragmentById(android.R.id.content);

        Intent intent = getIntent();

        // The fragment and title are set up only when no fragment is attached to the content view,
        // as on first creation.
        if (fragmentInfo == null) {
            // Read back under the same key that getCallingIntent writes.
            MGSPuntoInteres mgsPuntoInteres = intent.getParcelableExtra(CLAVE_PUNTO_INTERES);
            fragmentInfo = PuntoInteresDetalleFragment.newInstance(mgsPuntoInteres);

            fragmentManager.beginTransaction().replace(android.R.id.content, fragmentInfo).commit();

            CharSequence titulo = PuntosInteres.tituloPantalla(getResources(), mgsPuntoInteres);
            setTitle(titulo);
        }
    }

    public static Intent getCallingIntent(Context ctx, MGSPuntoInteres puntoInteres) {
        Intent intent = new Intent(ctx, PuntoInteresDetalleActivity.class);

        // puntoInteres must be non-null, since getTipo is called on it.
        intent.putExtra(CLAVE_TIPO, puntoInteres.getTipo());
        intent.putExtra(CLAVE_PUNTO_INTERES, puntoInteres);

        return intent;
    }
}
