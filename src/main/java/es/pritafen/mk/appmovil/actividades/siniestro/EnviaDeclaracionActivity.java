package es.pritafen.mk.appmovil.actividades.siniestro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.fragmentos.siniestro.EnvioDeclaracionFragment;

/**
 * Sends a stored declaration (first send from the wizard, or a resend from the notices) through
 * EnvioDeclaracionFragment, which opens the sent or the failure screen and closes this one.
 */
public class EnviaDeclaracionActivity extends CalligraphyActivity {

    public static @NonNull Intent intentInvocacion(@NonNull Context context, long idDeclaracion) {
        Intent intent = new Intent(context, EnviaDeclaracionActivity.class);
        // The extras are the fragment's arguments.
        intent.putExtras(EnvioDeclaracionFragment.generaArgumentos(idDeclaracion));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction()
                    .add(android.R.id.content, EnvioDeclaracionFragment.nuevaInstanciaConArgumentos(getIntent().getExtras()))
                    .commit();
        }
    }

    /**
     * Leaving is only offered through the fragment's cancel button, which hides once the
     * documents are up.
     */
    @Override
    public void onBackPressed() {
    }
}
