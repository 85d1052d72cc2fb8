/*
 * Lists eight Auto Guardian help titles from string resources in a ListView. Tapping a row opens
 * AyudaAGPagerActivity with the row index as the POSITION extra. The adapter is built after
 * ButterKnife binding in onViewCreated, because it needs the bound list.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.AyudaAGPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class AyudaAGListaFragment extends Fragment {

    @BindView(R.id.lista_ayuda_ag) ListView lista;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ayuda_ag_lista, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        crearEntradas();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    ////////////////////////// TRANSFORMA ESTE FRAGMENTO EN UNA INSTANCIA /////////////////////////

    public static AyudaAGListaFragment nuevaInstancia(){
        return new AyudaAGListaFragment();
    }


    /**
     * The order of the titles fixes the positions 0 to 7 passed to the pager, so reordering them
     * changes which page each row opens.
     */
    private void crearEntradas() {
        List<String> arrayTitulos = new ArrayList<>();
        arrayTitulos.add(getString(R.string.ayuda_ag_title1));
        arrayTitulos.add(getString(R.string.ayuda_ag_title2));
        arrayTitulos.add(getString(R.string.ayuda_ag_title3));
        arrayTitulos.add(getString(R.string.ayuda_ag_title4));
        arrayTitulos.add(getString(R.string.ayuda_ag_title5));
        arrayTitulos.add(getString(R.string.ayuda_ag_title6));
        arrayTitulos.add(getString(R.string.ayuda_ag_title7));
        arrayTitulos.add(getString(R.string.ayuda_ag_title8));

        String[] titulos = arrayTitulos.toArray(new String[arrayTitulos.size()]);
        // Each row inflates item_ayuda_ag and puts its title into the TextView with id texto.
        ArrayAdapter<String> adaptador = new ArrayAdapter<>(getContext(), R.layout.item_ayuda_ag, R.id.texto, titulos);
        lista.setAdapter(adaptador);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), AyudaAGPagerActivity.class);
                // The extra is the zero-based row index; for example, the third title sends
                // POSITION 2.
                intent.putExtra("POSITION", i);
                startActivity(intent);
            }
        });
    }
}
