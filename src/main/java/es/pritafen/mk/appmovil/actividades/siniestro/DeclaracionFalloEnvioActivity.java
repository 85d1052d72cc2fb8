/*
 * Hosts DeclaracionFalloFragment as the whole screen; the launch intent carries no extras, so
 * everything shown comes from the fragment.
 */
package es.pritafen.mk.appmovil.actividades.siniestro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.fragmentos.siniestro.DeclaracionFalloFragment;

/**
 * Tells that the declaration could not be sent; it stays pending in the notices.
 */
public class DeclaracionFalloEnvioActivity extends CalligraphyActivity {

    public static @NonNull Intent intentInvocacion(@NonNull Context context) {
        return new Intent(context, DeclaracionFalloEnvioActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // Only the first creation adds the fragment; on recreation the restored instance already
        // fills android.R.id.content.
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction()
                    .add(android.R.id.content, DeclaracionFalloFragment.nuevaInstancia())
                    .commit();
        }
    }
}
