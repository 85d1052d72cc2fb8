/*
 * Shows ListaCompaniasFragment so the user can choose one company from a collection the caller
 * passes in. intentInvocacion packs the collection as fragment arguments under "args". onCreate
 * hands that bundle to the fragment, but only on first creation. parseaResultado reads the chosen
 * company back from the result intent through the fragment, and leaving with back reports a
 * cancelled result.
 */
package es.pritafen.mk.appmovil.actividades.siniestro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.datos.modelo.Compania;
import es.pritafen.mk.appmovil.fragmentos.siniestro.ListaCompaniasFragment;

import java.util.Collection;

public class SeleccionaCompania extends CalligraphyActivity {

    public static @NonNull Intent intentInvocacion(@NonNull Context context, @NonNull Collection<Compania> companias) {
        Intent intent = new Intent(context, SeleccionaCompania.class);
        intent.putExtra("args", ListaCompaniasFragment.generaArgumentos(companias));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);

        // Skipped when the fragment manager has restored the fragment after recreation, which
        // keeps the restored fragment and its state.
        if (fragment == null) {
            fragment = ListaCompaniasFragment.nuevaInstanciaConArgumentos(getIntent().getBundleExtra("args"));
            fm.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    public static Compania parseaResultado(Intent data) {
        return ListaCompaniasFragment.procesaResultado(data);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
