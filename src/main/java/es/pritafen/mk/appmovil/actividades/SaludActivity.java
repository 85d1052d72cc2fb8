/*
 * Sets the health title and, on first creation only, places a SaludFragment in the root content
 * view. No layout is set, so the fragment fills the activity's content area.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.SaludFragment;

/**
 * Health section: hosts SaludFragment, the list of health options.
 */
public class SaludActivity extends CalligraphyActivity {

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, SaludActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.salud_titulo));

        // After a recreation the fragment manager restores the existing fragment, so adding
        // another would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new SaludFragment())
                    .commit();
        }
    }
}
