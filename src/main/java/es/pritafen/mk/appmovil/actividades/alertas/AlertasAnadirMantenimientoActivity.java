/*
 * Hosts AlertasAnadirMantenimiendoFragment directly in the window's content view. The fragment
 * takes no arguments, so getCallingIntent carries no extras.
 */
package es.pritafen.mk.appmovil.actividades.alertas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.fragmentos.alertas.AlertasAnadirMantenimiendoFragment;

public class AlertasAnadirMantenimientoActivity extends CalligraphyActivity {

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, AlertasAnadirMantenimientoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
        // The fragment is added only when none is attached, so after recreation the one restored
        // by the fragment manager is kept with its state.
        if (fragment == null) {
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content, AlertasAnadirMantenimiendoFragment.nuevaInstancia())
                    .commit();
        }
    }
}
