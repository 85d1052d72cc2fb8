/*
 * getCallingIntent stores the title and the type under the two keys below. onCreate reads them
 * back, sets the title and, on first creation only, creates the fragment for that type. If the
 * type extra is missing, getIntExtra falls back to 1, the tow truck case. A restored activity
 * keeps its existing fragment.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.fragmentos.SolicitarLlamadaFragment;

/**
 * Tow truck (tipo 1) or windscreen workshop (tipo 0) call screen, under the title given by the
 * caller.
 */
public class SolicitarLlamadaActivity extends CalligraphyActivity {
    private static final String TAG_TITULO = "titulo";
    private static final String TAG_TIPO = "tipo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(TAG_TITULO));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content,
                            SolicitarLlamadaFragment.newInstance(getIntent().getIntExtra(TAG_TIPO, 1)))
                    .commit();
        }
    }

    public static Intent getCallingIntent(Context context, String titulo, int tipo) {
        Intent intent = new Intent(context, SolicitarLlamadaActivity.class);
        intent.putExtra(TAG_TITULO, titulo);
        intent.putExtra(TAG_TIPO, tipo);
        return intent;
    }
}
