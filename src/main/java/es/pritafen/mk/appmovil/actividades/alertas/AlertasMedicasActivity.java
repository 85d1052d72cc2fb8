/*
 * Hosts AlertasMedicasFragment directly in the window's content view, with the action bar's up
 * arrow turned off. Back uses the default handling.
 */
package es.pritafen.mk.appmovil.actividades.alertas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.fragmentos.alertas.AlertasMedicasFragment;

public class AlertasMedicasActivity extends CalligraphyActivity {


    public static Intent getCallingIntent(Context context) {
        return new Intent(context, AlertasMedicasActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, hence the check.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);

        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
        // The fragment is added only when none is attached, so a fragment restored after
        // recreation keeps its state.
        if (fragment == null) {
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content, AlertasMedicasFragment.nuevaInstancia())
                    .commit();
        }
    }



    @Override
    public void onBackPressed() {
        // Passes back straight to the default handling without any extra step.
        super.onBackPressed();
    }

}
