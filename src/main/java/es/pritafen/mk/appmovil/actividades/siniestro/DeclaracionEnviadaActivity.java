/*
 * Builds the launch intent that carries a declaration id. On first creation it puts a
 * DeclaracionEnviadaFragment, built from that id, in as the whole screen content.
 */
package es.pritafen.mk.appmovil.actividades.siniestro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.fragmentos.siniestro.DeclaracionEnviadaFragment;

/**
 * Shows the case number of a sent declaration and opens its PDF.
 */
public class DeclaracionEnviadaActivity extends CalligraphyActivity {

    private static final String EXTRA_ID_DECLARACION = "es.pritafen.mk.extra.id_declaracion";

    public static @NonNull Intent intentInvocacion(@NonNull Context context, long idDeclaracion) {
        Intent intent = new Intent(context, DeclaracionEnviadaActivity.class);
        intent.putExtra(EXTRA_ID_DECLARACION, idDeclaracion);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager has already restored the fragment, so adding it
        // only when the content slot is empty keeps two copies from stacking.
        if (fm.findFragmentById(android.R.id.content) == null) {
            // An intent built without intentInvocacion has no id, so this yields -1, which is
            // passed to the fragment unchanged.
            long id = getIntent().getLongExtra(EXTRA_ID_DECLARACION, -1);
            fm.beginTransaction()
                    .add(android.R.id.content, DeclaracionEnviadaFragment.nuevaInstanciaConArgumentos(DeclaracionEnviadaFragment.generaArgumentos(id)))
                    .commit();
        }
    }
}
