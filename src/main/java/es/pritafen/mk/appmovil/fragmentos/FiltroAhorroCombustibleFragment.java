/*
 * Shows fuel-station filter options as a two-row RecyclerView list, with price first and distance
 * second. nuevaInstancia stores a click listener and the masBarata flag in fields before the
 * fragment is shown. onViewCreated binds the views and hands both values to a new
 * AdaptadorFiltroAhorroCombustible. The adapter reads masBarata only at construction and the
 * listener only when it is built, so the setters take effect only if called before onViewCreated.
 */
package es.pritafen.mk.appmovil.fragmentos;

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

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.escuchadores.EscuchadorDeClicks;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorFiltroAhorroCombustible;

import java.util.ArrayList;

/**
 * Muestra las opciones de filtro de gasolineras (por precio o por distancia).
 */
public class FiltroAhorroCombustibleFragment extends Fragment{

    @BindView(android.R.id.list)
    protected RecyclerView recyclerView;

    protected AdaptadorFiltroAhorroCombustible adaptador;
    protected EscuchadorDeClicks escuchador;
    /**
     * Defaults to true when the fragment is created without nuevaInstancia or without a call to
     * setMasBarata.
     */
    protected boolean masBarata = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filtro_ahorro_combustible, container, false);
    }

    @Override
    public void onViewCreated(final View vista, Bundle savedInstanceState) {
        super.onViewCreated(vista, savedInstanceState);
        ButterKnife.bind(this, vista);

        // The insertion order fixes the row order: index 0 is the price filter and index 1 is the
        // distance filter. getString works here because the fragment is attached by the time
        // onViewCreated runs.
        adaptador = new AdaptadorFiltroAhorroCombustible(
                new ArrayList<String>(){{
                    add(getString(R.string.gasolineras_filtro_precio));
                    add(getString(R.string.gasolineras_filtro_distancia));        }},
                masBarata
        );

        // Passes whatever listener was stored at that moment, including null if none was set.
        adaptador.setEscuchador(escuchador);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a 1-pixel divider in gris_suave between rows, with a 25-pixel left inset and no
        // right inset.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .colorResId(R.color.gris_suave)
                        .size(1)
                        .margin(25, 0)
                        .build()
        );


        recyclerView.setAdapter(adaptador);

    }

    public void setEscuchador(EscuchadorDeClicks escuchador) {
        this.escuchador = escuchador;
    }

    public EscuchadorDeClicks getEscuchador() {
        return escuchador;
    }

    public void setMasBarata(boolean masBarata){
        this.masBarata = masBarata;
    }

    public boolean getMasBarata(){
        return masBarata;
    }

    /**
     * Factory that sets the listener and the initial masBarata value on a new instance before it
     * is attached.
     */
    public static Fragment nuevaInstancia(EscuchadorDeClicks clicks, boolean mostrarMasBarata){
        FiltroAhorroCombustibleFragment fragmento = new FiltroAhorroCombustibleFragment();
        fragmento.setEscuchador(clicks);
        fragmento.setMasBarata(mostrarMasBarata);
        return fragmento;
    }
}
