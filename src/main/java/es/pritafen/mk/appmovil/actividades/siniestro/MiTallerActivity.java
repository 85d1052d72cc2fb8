/*
 * Hosts a single MiTallerFragment in the window's content view, built from arguments that
 * intentInvocacion packs into the launching intent. Callers build the intent and start the screen
 * for a result. They read the returned workshop back through parseaResultado, which defers to the
 * fragment. Leaving with back reports a cancelled result.
 */
package es.pritafen.mk.appmovil.actividades.siniestro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.fragmentos.siniestro.MiTallerFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.MiTallerFragment.MiTaller;

/**
 * Actividad que permite al usuario introducir de forma manual su taller habitual
 *
 */
public class MiTallerActivity extends CalligraphyActivity {

    public static @Nullable MiTaller parseaResultado(@NonNull Intent intent) {
        return MiTallerFragment.parseaDatosResultado(intent);
    }

    @NonNull
    public static Intent intentInvocacion(@NonNull Context context) {
        // Passes null as the initial workshop; what that yields is decided by
        // MiTallerFragment.generaArgumentos.
        return intentInvocacion(context,null);
    }

    @NonNull
    public static Intent intentInvocacion(@NonNull Context context,@Nullable MiTaller tallerInicial) {
        Intent intent = new Intent(context, MiTallerActivity.class);
        // The "argsInicial" key must match the one read in onCreate, otherwise getBundleExtra
        // returns null and the fragment gets no arguments.
        intent.putExtra("argsInicial",MiTallerFragment.generaArgumentos(tallerInicial));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);

        // After recreation the fragment manager restores the fragment itself, so a new one is made
        // only on first creation; without this check the restored fragment and its state would be
        // replaced.
        if (fragment == null) {
            fragment = MiTallerFragment.nuevaInstanciaConArgumentos(getIntent().getBundleExtra("argsInicial"));
            fm.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before the superclass finishes the activity, so the caller receives a cancelled
        // result.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
