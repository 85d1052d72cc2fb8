/*
 * Shows AvisosFragment filling the content view; getCallingIntent builds a plain intent with no
 * extras.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.fragmentos.AvisosFragment;

public class AvisosActivity extends CalligraphyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar();
        // Added only on first creation, so after re-creation the restored fragment is kept rather
        // than replaced by a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AvisosFragment())
                    .commit();
        }
    }

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, AvisosActivity.class);
    }

}
