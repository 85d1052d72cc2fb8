/*
 * Shows a list of insurance companies given in the arguments and returns the chosen one as an
 * Intent extra. generaArgumentos copies and sorts the companies into the bundle, and onCreate
 * reads them back. The overrides give the base list fragment the list, the row holder class and
 * the result Intent for a chosen company. Callers read that result with procesaResultado.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import es.pritafen.mk.appmovil.datos.modelo.Compania;
import es.pritafen.mk.appmovil.fragmentos.ListaBaseFragment;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderCompania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ListaCompaniasFragment extends ListaBaseFragment<Compania> {

    @BindView(android.R.id.list)
    RecyclerView lista;

    private ArrayList<Compania> companias;

    public static ListaCompaniasFragment nuevaInstanciaConArgumentos(Bundle extras){
        ListaCompaniasFragment fragmento = new ListaCompaniasFragment();
        fragmento.setArguments(extras);
        return fragmento;
    }

    /**
     * Rejects null or empty input with IllegalArgumentException. Copying into a new ArrayList lets
     * the list be sorted with Compania.ORDEN_ASC and stored as a parcelable list without changing
     * the caller's collection.
     */
    public static Bundle generaArgumentos(Collection<Compania> companias){
        Bundle res = new Bundle();
        if(companias == null || companias.isEmpty())throw new IllegalArgumentException("La lista de compañias no puede estar vacía");

        ArrayList<Compania> lista = new ArrayList<>();
        lista.addAll(companias);
        Collections.sort(lista, Compania.ORDEN_ASC);

        res.putParcelableArrayList(Extras.Companias, lista);

        return res;
    }

    /**
     * Reads the extra under the same key generaRespuesta writes, and gives null when it is absent.
     */
    public static Compania procesaResultado(Intent data){
        return data.getParcelableExtra(Extras.Compania);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from generaArgumentos, so the list is never empty and is already
        // in ascending order.
        this.companias = getArguments().getParcelableArrayList(Extras.Companias);
    }

    @Override
    protected List<Compania> dameListaObjetos() {
        return companias;
    }

    @Override
    protected Class<HolderCompania> dameHolder() {
        return HolderCompania.class;
    }

    @Override
    protected Intent generaRespuesta(Compania compania) {
        Intent intent = new Intent();
        intent.putExtra(Extras.Compania, compania);
        return intent;
    }


    private interface Extras{
        String Companias = "companias";
        String Compania = "compania";
    }
}
