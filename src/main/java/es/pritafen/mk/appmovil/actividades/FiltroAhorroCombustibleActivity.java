/*
 * Hosts the fuel-saving filter fragment full screen and sends the user's choice back to the caller
 * as an activity result. The caller's MAS_BARATA flag goes in through getCallingIntent and is read
 * in onCreate. It is passed to the fragment together with this activity as click listener. When
 * the fragment reports a fuel filter click, the chosen flag goes back under the same key with the
 * PuntoInteresMapaFragment result code, and the activity closes.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.datos.escuchadores.EscuchadorDeClicks;
import es.pritafen.mk.appmovil.fragmentos.FiltroAhorroCombustibleFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresMapaFragment;

public class FiltroAhorroCombustibleActivity extends CalligraphyActivity
        implements EscuchadorDeClicks {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.injector(this).injecta(this);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        Intent intent = getIntent();
        // Defaults to false when the extra is missing, for example when the activity is started
        // without getCallingIntent.
        boolean centroPreferenciado = intent.getBooleanExtra("MAS_BARATA", false);

        // android.R.id.content is the window's root container, so no layout is inflated and the
        // fragment fills the screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content,
                        FiltroAhorroCombustibleFragment.nuevaInstancia(this, centroPreferenciado))
                .commit();
    }

    public static Intent getCallingIntent(Context context, boolean centroPreferenciado) {
        Intent intent = new Intent(context, FiltroAhorroCombustibleActivity.class);
        intent.putExtra("MAS_BARATA", centroPreferenciado);
        return intent;
    }

    /**
     * Left empty, so only fuel clicks close this screen.
     */
    @Override
    public void onFiltroClicSanitario(long tipoEspecialidad) {
    }

    @Override
    public void onFiltroClicCombustible(boolean centroPreferenciado) {
        Intent intent = new Intent();
        intent.putExtra("MAS_BARATA", centroPreferenciado);
        setResult(PuntoInteresMapaFragment.RESPONSE_FILTRO_AHORRO_COMBUSTIBLE, intent);
        finish();
    }
}
