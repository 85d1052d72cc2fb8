/*
 * Hosts VehiculoAnadirFragment directly in the window's content view. It passes the fragment a
 * vehicle id and an edit flag that travel in the launching intent: getCallingIntent writes them
 * and onCreate reads them back under the same keys.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.fragmentos.VehiculoAnadirFragment;

public class VehiculoAnadirActivity extends CalligraphyActivity {

    public static Intent getCallingIntent(Context context, long idVehiculo, boolean enableAGEdit) {

        Intent intent = new Intent(context, VehiculoAnadirActivity.class);
        intent.putExtra(Extras.IdVehiculo, idVehiculo);
        intent.putExtra(Extras.permiteEditarAG, enableAGEdit);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar();
        // A missing id reads as -1. A missing flag defaults to true, so AG editing stays allowed
        // unless a caller explicitly passes false.
        long idVehiculo =  getIntent().getLongExtra(Extras.IdVehiculo, -1);
        boolean permiteEditarAG = getIntent().getBooleanExtra(Extras.permiteEditarAG, true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
        // The fragment is added only when none is attached, so after recreation the one restored
        // by the fragment manager keeps its state instead of being replaced.
        if (fragment == null) {
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content, VehiculoAnadirFragment.newInstance(idVehiculo, permiteEditarAG))
                    .commit();
        }
    }



    /**
     * The keys shared by getCallingIntent and onCreate; the string values are what actually travel
     * in the intent.
     */
    private interface Extras {
        String permiteEditarAG = "enableAGEdit";
        String IdVehiculo = "idVehiculo";

    }
}
