/*
 * Hosts LeLlamamosFragment full-screen for a given ramo value. getCallingIntent stores the int
 * under TAG_LE_LLAMAMOS_RAMO, and onCreate reads it back and passes it to the fragment's factory.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import es.pritafen.mk.appmovil.fragmentos.LeLlamamosFragment;

public class LeLlamamosActivity extends CalligraphyActivity {
    public static final String TAG_LE_LLAMAMOS_RAMO = "TAG_LE_LLAMAMOS_RAMO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Up navigation in the action bar is turned off.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        final Intent vhBundle = getIntent();
        final Bundle extras = vhBundle.getExtras();
        // If the key is missing, getInt returns 0.
        int ramo = extras.getInt(LeLlamamosActivity.TAG_LE_LLAMAMOS_RAMO);

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, LeLlamamosFragment.nuevaInstancia(ramo))
                    .commit();
        }
    }

    public static Intent getCallingIntent(Context ctx, int ramo) {
        final Intent leLlamamosActivity = new Intent(ctx, LeLlamamosActivity.class);

        leLlamamosActivity.putExtra(TAG_LE_LLAMAMOS_RAMO, ramo);

        return leLlamamosActivity;
    }
}
