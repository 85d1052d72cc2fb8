/*
 * Abstract fragment that lets the user pick one item from a list and returns it to the caller.
 * Once the view is bound, a RecyclerView is set up with dividers and an AdaptadorDeJerarquia,
 * built from the holder class and items the subclass supplies. A tap reaches datoSeleccionado
 * through the listener field. That method sets RESULT_OK with the subclass's Intent and finishes
 * the activity.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Jerarquia;
import es.pritafen.mk.appmovil.ui.LineaDecorator;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorDeJerarquia;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderJerarquico;

import java.util.List;

public abstract class ListaBaseFragment<T extends Jerarquia<T>> extends Fragment {
    @BindView(android.R.id.list) RecyclerView lista;

    /**
     * Passes the adapter's selection callback on to the private datoSeleccionado.
     */
    private AdaptadorDeJerarquia.EscuchadorDatoSeleccionado<T> datoSeleccionado =
            new AdaptadorDeJerarquia.EscuchadorDatoSeleccionado<T>()
            {
                @Override public void tipoSeleccionado(T dato) {
                    ListaBaseFragment.this.datoSeleccionado(dato);
                }
            };

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_recyclerlist, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Must follow bind, since it uses lista.
        configuraLista();
    }

    private void configuraLista() {
        lista.setLayoutManager(new LinearLayoutManager(getActivity()));

        Resources res = getResources();
        lista.addItemDecoration(new LineaDecorator(
                res.getColor(R.color.gris_suave),
                res.getDimensionPixelSize(R.dimen.divisor_selector_tiposiniestro)));

        // The subclass's list is read only here, when the view is created.
        lista.setAdapter(new AdaptadorDeJerarquia<>(dameHolder(),
                dameListaObjetos(), datoSeleccionado, R.layout.elemlista_compania));
    }

    private void datoSeleccionado(T dato) {
        // The result is set before finish so the calling activity receives it.
        getActivity().setResult(Activity.RESULT_OK, generaRespuesta(dato));
        getActivity().finish();
    }

    protected abstract <D extends HolderJerarquico<T>> Class<D> dameHolder();
    protected abstract List<T> dameListaObjetos();
    protected abstract Intent generaRespuesta(T dato);
}
