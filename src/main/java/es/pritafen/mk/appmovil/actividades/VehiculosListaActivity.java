/*
 * Places a new VehiculosListaFragment in the root content view on first creation only; after
 * recreation the restored fragment is kept, so no duplicate is stacked. The intent carries no
 * extras.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.fragmentos.VehiculosListaFragment;

/**
 * Lista de vehículos para elegir el activo, añadir o editar uno.
 */
public class VehiculosListaActivity extends CalligraphyActivity {

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, VehiculosListaActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, VehiculosListaFragment.newInstance())
                    .commit();
        }
    }
}
