/*
 * Shows a fixed list of five claim types and hands the chosen one back to the host activity. The
 * choice is stored as the constant's ordinal in the result Intent, and the activity is finished.
 * procesaResultado is the reading side: the caller uses it on the returned Intent.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;
import es.pritafen.mk.appmovil.ui.LineaDecorator;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorDeJerarquia;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderTipoSiniestro;

import java.util.Arrays;

public class SeleccionTipoSiniestroFragment extends Fragment {

    /**
     * Extra key under which the chosen type's ordinal is stored.
     */
    private final static String EXTRA_TIPO = "es.pritafen.mk.extra.tipo_resultado";
    @BindView(android.R.id.list)
    RecyclerView lista;

    /**
     * Adapter listener that forwards the selection to cuandoTipoSeleccionado.
     */
    private AdaptadorDeJerarquia.EscuchadorDatoSeleccionado<TipoSiniestro> tipoSeleccionado =
    new AdaptadorDeJerarquia.EscuchadorDatoSeleccionado<TipoSiniestro>() {
        @Override
        public void tipoSeleccionado(TipoSiniestro tipoSiniestro) {
            cuandoTipoSeleccionado(tipoSiniestro);
        }
    };

    public static SeleccionTipoSiniestroFragment nuevaInstancia() {
        return new SeleccionTipoSiniestroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        configuraLista();
    }

    private void configuraLista() {
        // Vertical list separated by soft grey lines whose thickness comes from a dimension
        // resource.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        lista.setLayoutManager(llm);
        Resources res = getResources();
        RecyclerView.ItemDecoration decoration = new LineaDecorator(
                res.getColor(R.color.gris_suave),
                res.getDimensionPixelSize(R.dimen.divisor_selector_tiposiniestro)
        );
        lista.addItemDecoration(decoration);
        // Display order is fixed here and does not depend on the enum's declaration order.
        AdaptadorDeJerarquia<TipoSiniestro, HolderTipoSiniestro> adaptador =
                new AdaptadorDeJerarquia<>(
                        HolderTipoSiniestro.class,
                        Arrays.asList(
                                TipoSiniestro.Colision, TipoSiniestro.Aparcamiento, TipoSiniestro.Incendio,
                                TipoSiniestro.Robo, TipoSiniestro.Otros
                        ),
                        tipoSeleccionado,
                        R.layout.elemlista_nivelsuperior
                );
        lista.setAdapter(adaptador);
    }

    /**
     * Sets RESULT_OK and finishes the host activity; the result reaches a caller only if the
     * activity was started for a result.
     */
    private void cuandoTipoSeleccionado(TipoSiniestro tipo) {
        Intent intent = generaResultado(tipo);
        FragmentActivity fa = getActivity();
        fa.setResult(Activity.RESULT_OK, intent);
        fa.finish();
    }

    private static Intent generaResultado(TipoSiniestro tipo) {
        Intent intent = new Intent();
        // Stores the ordinal, so procesaResultado maps it back with values(); for example, a
        // stored 2 becomes values()[2].
        intent.putExtra(EXTRA_TIPO, tipo.ordinal());
        return intent;
    }


    /**
     * Throws IllegalArgumentException when the extra is missing, so the default of 0 is never
     * used. An ordinal outside values() throws ArrayIndexOutOfBoundsException.
     */
    public static TipoSiniestro procesaResultado(Intent data) {
        if (data.hasExtra(EXTRA_TIPO)) {
            return TipoSiniestro.values()[data.getIntExtra(EXTRA_TIPO, 0)];
        }
        throw new IllegalArgumentException("Falta definir el tipo dentro del intent. Intent no válido");
    }
}
