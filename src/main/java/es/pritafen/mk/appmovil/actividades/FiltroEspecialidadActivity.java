/*
 * Hosts the specialty filter fragment full screen and sends the chosen specialty back to the
 * caller as an activity result. getCallingIntent packs the current specialty and a for-map flag,
 * and onCreate reads both and hands them to the fragment with this activity as click listener. A
 * sanitary filter click from the fragment puts the picked type under TIPO_ESPECIALIDAD, sets the
 * PuntoInteresMapaFragment result code and finishes. Fuel clicks are ignored here.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.datos.escuchadores.EscuchadorDeClicks;
import es.pritafen.mk.appmovil.fragmentos.FiltroEspecialidadFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresMapaFragment;

public class FiltroEspecialidadActivity extends CalligraphyActivity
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
        boolean esParaMapa = intent.getBooleanExtra(PuntoInteresMapaFragment.ADAPTADO_PARA_MAPA, false);
        // Falls back to -1 when the extra is absent, and the fragment then receives -1 as the
        // selected type.
        long tipoEspecialidadSeleccionada = intent.getLongExtra("TIPO_ESPECIALIDAD", -1);

        // android.R.id.content is the window's root container, so the fragment fills the screen
        // without a layout of its own.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content,
                        FiltroEspecialidadFragment.nuevaInstancia(this, tipoEspecialidadSeleccionada, esParaMapa))
                .commit();
    }

    public static Intent getCallingIntent(Context context, long tipoEspecialidad, boolean esParaMapa) {
        Intent intent = new Intent(context, FiltroEspecialidadActivity.class);
        intent.putExtra("TIPO_ESPECIALIDAD", tipoEspecialidad);
        intent.putExtra(PuntoInteresMapaFragment.ADAPTADO_PARA_MAPA, esParaMapa);
        return intent;
    }



    @Override
    public void onFiltroClicSanitario(long tipoEspecialidad) {
        Intent intent = new Intent();
        intent.putExtra("TIPO_ESPECIALIDAD", tipoEspecialidad);
        // The caller receives PuntoInteresMapaFragment.RESPONSE_FILTRO_ESPECIALIDAD as the result
        // code and reads the choice from the TIPO_ESPECIALIDAD extra.
        setResult(PuntoInteresMapaFragment.RESPONSE_FILTRO_ESPECIALIDAD, intent);
        finish();
    }

    /**
     * Left empty, so fuel clicks do not close this screen; only specialty clicks do.
     */
    @Override
    public void onFiltroClicCombustible(boolean centroPreferenciado) {
    }
}
