/*
 * Implements the AutoBaseActivity hook cargarFragmentEspecifico, which replaces whatever is in
 * R.id.fragment_container with a new DiagnosticoFragment.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.DiagnosticoFragment;

/**
 * Diagnóstico de la batería del vehículo seleccionado.
 */
public class DiagnosticoActivity extends AutoBaseActivity {

    /**
     * Passes false to the AutoBaseActivity constructor, whereas ViajesActivity relies on the
     * no-argument one.
     */
    public DiagnosticoActivity() {
        super(false);
    }

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, DiagnosticoActivity.class);
    }

    @Override
    protected void cargarFragmentEspecifico() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, DiagnosticoFragment.nuevaInstancia())
                .commit();
    }
}
