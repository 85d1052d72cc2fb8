/*
 * List picker for ObjetoListaSimple items. newInstance stores the items in the arguments, and
 * onCreate reads them back for the base class to show. The chosen item goes into the result
 * Intent, and procesaResultado reads it from there.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import es.pritafen.mk.appmovil.datos.modelo.ObjetoListaSimple;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderListaSimple;

import java.util.ArrayList;
import java.util.List;

public class ListaObjetosSimplesFragment extends ListaBaseFragment<ObjetoListaSimple> {

    /**
     * The same key serves both the argument list and the result extra.
     */
    private interface Extras {
        String Lista = "Lista";
    }
    private List<ObjetoListaSimple> listaObjetos;

    /**
     * Use this factory method to create a new instance of ListaObjetosSimplesFragment
     * using the provided parameters.
     *
     * @param lista La lista de opciones para el usuario.
     * @return A new instance of fragment ListaObjetosSimplesFragment.
     */
    public static ListaObjetosSimplesFragment newInstance(List<ObjetoListaSimple> lista) {
        ListaObjetosSimplesFragment fragment = new ListaObjetosSimplesFragment();
        Bundle args = new Bundle();
        // The cast requires the given list to be an ArrayList at run time.
        args.putParcelableArrayList(Extras.Lista, (ArrayList) lista);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on newInstance having set the arguments; reading them in onCreate also restores
        // the list after recreation.
        listaObjetos = this.getArguments().getParcelableArrayList(Extras.Lista);
    }

    @Override protected List<ObjetoListaSimple> dameListaObjetos() {
        return listaObjetos;
    }

    @Override protected Class<HolderListaSimple> dameHolder() {
        return HolderListaSimple.class;
    }

    @Override protected Intent generaRespuesta(ObjetoListaSimple dato) {
        Intent respuesta = new Intent();
        respuesta.putExtra(Extras.Lista, dato);
        return respuesta;
    }

    public static ObjetoListaSimple procesaResultado(Intent resultado) {
        // Gives null when the Intent holds no item under the key.
        return (ObjetoListaSimple) resultado.getParcelableExtra(Extras.Lista);
    }
}
