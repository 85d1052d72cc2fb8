/*
 * Adds SiguenosFragment to the root content view only on first creation, so a restored fragment is
 * reused after a configuration change. getCallingIntent carries no extras, and no title is set
 * here.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.fragmentos.SiguenosFragment;

/**
 * Shows the follow-us links (SiguenosFragment) in the content area.
 */
public class SiguenosActivity extends CalligraphyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SiguenosFragment())
                    .commit();
        }
    }

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, SiguenosActivity.class);
    }
}
