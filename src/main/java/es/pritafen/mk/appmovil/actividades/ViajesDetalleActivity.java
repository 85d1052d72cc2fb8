/*
 * Shows ViajesDetalleFragment for one route-detail id carried in the launching intent, inside the
 * container provided by AutoBaseActivity. The base class decides when cargarFragmentEspecifico
 * runs, and this class only builds the fragment from the intent extra.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.ViajesDetalleFragment;

public class ViajesDetalleActivity extends AutoBaseActivity {

    public static final String TAG_ID_RUTA_DETALLE = "ID_RUTA_DETALLE";

    public static Intent getCallingIntent(Context context, long idRutaDetalle) {
        Intent intent = new Intent(context, ViajesDetalleActivity.class);
        intent.putExtra(TAG_ID_RUTA_DETALLE, idRutaDetalle);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate. The up arrow is then turned off, but only
        // when the theme supplies an action bar.
        App.injector(this).injecta(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

    }


    @Override
    protected void cargarFragmentEspecifico() {
        Bundle bundle = getIntent().getExtras();
        // Intent.getExtras returns null when the intent carries no extras, so the activity is
        // meant to be started through getCallingIntent. A missing key reads as 0.
        long idRutaDetalle = bundle.getLong(TAG_ID_RUTA_DETALLE);
        ViajesDetalleFragment fragment = ViajesDetalleFragment.nuevaInstancia(idRutaDetalle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();

    }


}
