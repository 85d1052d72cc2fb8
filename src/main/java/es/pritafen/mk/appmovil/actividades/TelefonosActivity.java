/*
 * Adds TelefonosFragment to the root content view only on first creation, so after recreation the
 * restored fragment is kept. The intent carries no extras.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.fragmentos.TelefonosFragment;

/**
 * Shows the assistance phones (TelefonosFragment) in the content area.
 */
public class TelefonosActivity extends CalligraphyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TelefonosFragment())
                    .commit();
        }
    }

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, TelefonosActivity.class);
    }
}
