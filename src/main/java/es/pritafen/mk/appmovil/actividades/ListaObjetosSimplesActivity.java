/*
 * Shows a list of ObjetoListaSimple items in ListaObjetosSimplesFragment. getCallingIntent puts
 * the list into the intent as parcelables, and onCreate reads it back for the fragment. Leaving
 * with Back reports RESULT_CANCELED.
 */
package es.pritafen.mk.appmovil.actividades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentTransaction;

import es.pritafen.mk.appmovil.datos.modelo.ObjetoListaSimple;
import es.pritafen.mk.appmovil.fragmentos.ListaObjetosSimplesFragment;

import java.util.ArrayList;
import java.util.List;

public class ListaObjetosSimplesActivity extends CalligraphyActivity {
    public static Intent getCallingIntent(Context ctx, List<ObjetoListaSimple> lista) {
        Intent i = new Intent(ctx, ListaObjetosSimplesActivity.class);

        // The cast requires the list to be an ArrayList at runtime, otherwise it throws
        // ClassCastException.
        i.putParcelableArrayListExtra(Extras.Lista, (ArrayList<? extends Parcelable>) lista);

        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<ObjetoListaSimple> listaObjetos = getIntent().getParcelableArrayListExtra(Extras.Lista);

        // Only the first creation adds the fragment; after that the fragment manager restores it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction
                    .replace(android.R.id.content, ListaObjetosSimplesFragment.newInstance(listaObjetos))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives it.
        setResult(Activity.RESULT_CANCELED);

        super.onBackPressed();
    }

    /**
     * Holds the extra's key, shared by the code that writes it and the code that reads it.
     */
    private interface Extras {
        String Lista = "lista";
    }
}
