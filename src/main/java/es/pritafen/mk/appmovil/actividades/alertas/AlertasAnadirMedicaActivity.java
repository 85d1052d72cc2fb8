/*
 * Hosts AlertasAnadirMedicasFragment in the window's content view. The fragment takes no
 * arguments, so getCallingIntent carries no extras.
 */
package es.pritafen.mk.appmovil.actividades.alertas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.fragmentos.alertas.AlertasAnadirMedicasFragment;

public class AlertasAnadirMedicaActivity extends CalligraphyActivity {

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, AlertasAnadirMedicaActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
        // A new fragment is created only when findFragmentById finds none; after recreation the
        // restored one is reused and keeps its state.
        if (fragment == null) {
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content, AlertasAnadirMedicasFragment.nuevaInstancia())
                    .commit();
        }
    }


}
