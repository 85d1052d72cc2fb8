package es.pritafen.mk.appmovil.ui.adapters;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Jerarquia;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderJerarquico;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * Un recycleview adapter que se encarga de expandir y colapsar subelementos en lista.
 *
 * El criterio distintivo de si se puede seleccionar un elemento es si éste tiene subelementos: si no los tiene, se tomará como seleccionable.
 * Por el contrario si tiene, sólo accionará el abrir y cerrar una lista secundaria.
 * La selección de un elemento se propaga a través de una interfaz {@link AdaptadorDeJerarquia.EscuchadorDatoSeleccionado}.
 *
 * Por minimizar código, se necesita saber cual es la clase que define una vista en la aplicación (que clase HolderJerarquico del tipo {@code T}),
 * y pasárselo en el constructor como primer argumento.
 *
 * @param <D> Dato a representar, que es jerarquico en si, extendiendo de {@link Jerarquia}
 * @param <T> clase que representa una vista HolderJerarquico del tipo {@code D}.
 */
public class AdaptadorDeJerarquia<D extends Jerarquia<D>, T extends HolderJerarquico<D>> extends RecyclerView.Adapter<T> {

    /**
     * datos holds the top-level items, fixed after construction. visibles holds the displayed
     * rows: top-level items plus the subtypes of expanded ones, placed right after their parent.
     */
    private List<D> visibles;
    private List<D> datos;
    /**
     * Keyed by getOrden, so items with equal orden share one expanded state. Unknown keys read as
     * false.
     */
    private SparseBooleanArray expandidos;

    /**
     * Generación de un tipo concreto de vista (HolderJerarquico del tipo D), necesita la clase de este a la hora de ser construido el adaptador.
     */
    private Class<T> holderClazz;

    /**
     * El elemento de layout más alto. Representa a los elementos base de la jerarquía.
     */
    private final int elemlista_nivelsuperior;

    /**
     * Recoge el evento de clicado en un dato que representa la vista. Y según el componente
     * decide si expandir al contraer el subnivel, o disparar la acción seleccionar.
     *
     */
    private HolderJerarquico.EscuchadorDatoClicado<D> escuchadorDatoClicado = new HolderJerarquico.EscuchadorDatoClicado<D>() {
        @Override
        public void datoClicado(D dato) {
            // Items with subtypes only toggle; only leaves are reported as selected.
            if (dato.getSubtipos().size() > 0)
                expandirColapsarDato(dato);
            else
                notificaSeleccion(dato);
        }
    };

    /**
     * El componente de listener para saber si se ha seleccionado
     */
    private final EscuchadorDatoSeleccionado<D> escuchadorDatoSeleccionado;
    /**
     * Propaga la acción de selección del elemento.
     *
     */
    private void notificaSeleccion(D dato) {
        // With no listener, selections are dropped.
        if (escuchadorDatoSeleccionado != null)
            escuchadorDatoSeleccionado.tipoSeleccionado(dato);
    }


    /**
     * Realiza el toggle para la expansión y colapso del dato definido en seleccionado, y lo aplica
     * a la lista de elementos visibles en la vista. Esto provocará llamada a los recicleview adapter
     * de inserción/eliminación de elementos en la vista.
     *
     */
    private void expandirColapsarDato(D seleccionado) {
        // Collapsing removes exactly as many rows after the parent as it has subtypes, so they
        // must still sit directly after it.
        if (expandidos.get(seleccionado.getOrden())) {
            expandidos.put(seleccionado.getOrden(), false);
            List<D> lista = seleccionado.getSubtipos();
            int pos = encontrarPosicion(seleccionado);
            for (int i = 0; i < lista.size(); i++) {
                // Always index pos + 1, because each removal shifts the next subtype into that
                // slot.
                visibles.remove(pos + 1);
            }
            notifyItemRangeRemoved(pos + 1, lista.size());
            // Rebinds the parent so its holder receives the new expanded flag.
            notifyItemChanged(pos);
        } else {
            expandidos.put(seleccionado.getOrden(), true);
            List<D> lista = seleccionado.getSubtipos();
            int pos = encontrarPosicion(seleccionado);
            // Inserts in reverse at pos + 1 so the final order matches subtipos. For example,
            // [a,b,c] inserts c, then b, then a, leaving a,b,c.
            for (ListIterator<D> it = lista.listIterator(lista.size()); it.hasPrevious();) {
                visibles.add(pos + 1, it.previous());
            }
            notifyItemRangeInserted(pos + 1, lista.size());
            notifyItemChanged(pos);
        }
    }

    /**
     * Encuentra la posición de un elemento refereniado por el {@link Jerarquia}
     */
    private int encontrarPosicion(D seleccionado) {
        // Matches by equals and returns the first hit, or -1 when the item is not visible.
        ListIterator<D> it = visibles.listIterator();
        while (it.hasNext())
            if (it.next().equals(seleccionado))
                return it.previousIndex();
        return -1;
    }

    /**
     * Constructor del adaptador.
     * @param clazzEx Clase del holder a instanciar para cada vista
     * @param initial Elementos del nivel base
     * @param itemSeleccionado Escuchador de la selección de elementos
     * @param elementoNivelSuperior Layout de los elementos del nivel base
     */
    public AdaptadorDeJerarquia(Class<T> clazzEx, Collection<? extends D> initial, EscuchadorDatoSeleccionado<D> itemSeleccionado, int elementoNivelSuperior) {
        super();

        escuchadorDatoSeleccionado = itemSeleccionado;

        // Both are fresh lists, so later changes to initial do not affect the adapter. visibles
        // starts with only the top level.
        datos = new ArrayList<D>(initial);
        visibles = new ArrayList<D>(datos);

        expandidos = new SparseBooleanArray();

        holderClazz = clazzEx;

        // All top-level items start collapsed.
        for (D dato : datos)
            expandidos.put(dato.getOrden(), false);


        elemlista_nivelsuperior = elementoNivelSuperior;
    }

    /**
     * Genera un holder concreto al layout, usando el constructor de la clase del holder que recibe un View
     * @param view Vista del holder
     * @return Holder creado
     */
    private T nuevoHolderParaVista(final View view) {
        try {
            // The holder class needs a public constructor taking a View. Otherwise view creation
            // throws a RuntimeException wrapping the cause.
            return holderClazz.getConstructor(View.class).newInstance(view);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Genera una nueva vista, como holder, para el recycle del tipo que corresponda, segun el argumento {@code viewType}
     * @param parent Vista padre de la nueva vista
     * @param viewType Tipo o id de la vista
     * @return Holder resultado
     */
    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is itself a layout resource id, inflated directly.
        T res = nuevoHolderParaVista(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        res.setEscuchadorTipoClicado(escuchadorDatoClicado);
        return res;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        D selecc = visibles.get(position);
        // Subtypes never put in expandidos read as not expanded.
        holder.setDato(selecc, expandidos.get(selecc.getOrden()));
    }

    @Override
    public int getItemCount() {
        return visibles.size();
    }

    /**
     * Devuelve el tipo de la vista en la pos dada.
     *
     * En este adapter, el tipo será el layout del nivel superior para pintar el elemento tipo base,
     * o {@code R.layout.elemlista_subnivel} para pintar el tipo expandido.
     * @param pos Posición de la vista
     * @return Valor resultado
     */
    @Override
    public int getItemViewType(int pos) {
        D datosPosicion = visibles.get(pos);
        // Membership uses equals, so a subtype equal to a top-level item gets the top-level
        // layout.
        if (datos.contains(datosPosicion))
            return elemlista_nivelsuperior;
        else
            return R.layout.elemlista_subnivel;
    }


    /**
     * Interfaz que requiere implementar para saber a la hora de selección que elemento se ha escogido
     * @param <D> Tipo del dato seleccionado
     */
    public interface EscuchadorDatoSeleccionado<D> {
        void tipoSeleccionado(D seleccionado);
    }
}
