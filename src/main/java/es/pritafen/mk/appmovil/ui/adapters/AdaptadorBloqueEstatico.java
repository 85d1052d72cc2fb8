package es.pritafen.mk.appmovil.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.util.Pair;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.BloqueEstatico;
import es.pritafen.mk.appmovil.ui.holders.standar.BloqueEstaticoImagenHolder;
import es.pritafen.mk.appmovil.ui.holders.standar.BloqueEstaticoTextoHolder;
import es.pritafen.mk.appmovil.ui.holders.standar.BloqueEstaticoTituloHolder;

import java.util.ArrayList;

/**
 * Adaptador para usar una serie de bloques estáticos como un inventario. Estos bloques ser insertarán
 * en un ListView como entradas distintas.
 *
 */
public class AdaptadorBloqueEstatico extends BaseAdapter {
    private Context context;

    /**
     * Null until setBloquesEstaticos is called. Every count and lookup needs it set. Rows are the
     * blocks' entries flattened in list order.
     */
    private ArrayList<BloqueEstatico> bloquesEstaticos;

    /**
     * Constructor simple del adaptador
     * @param context Contexto en el que se usará el adaptador
     */
    public AdaptadorBloqueEstatico(Context context) {
        super();
        this.context = context;
    }

    /**
     * Recorre los bloques estaticos para devolver el total de entradas generadas.
     * @return Número total de elemento "compuestos" en los bloques estaticos
     */
    @Override
    public int getCount() {
        // Sum of every block's entries. For example, blocks of 2 and 3 entries give 5 rows. An
        // empty list gives 0.
        int acc = 0;
        for(BloqueEstatico bloque : bloquesEstaticos)
            acc += bloque.getCount();
        return acc;
    }

    /**
     * Devuelve el item de un bloque determinado por su posición global. Primero se obtiene el bloque
     * que tiene ese item, y a continuación se le pide el mismo.
     * La información se devuelve como un par, con el tipo de bloque en el primer elemento (que además explica el tipo de holder
     * al que asociar la información), y el objeto contenido en el item en si en el segundo elemento.
     * @param i Numero de item buscado en el ListView
     * @return Informacion del tipo de bloque y objeto contenido.
     */
    @Override
    public Pair<Integer, Object> getItem(int i) {
        int index = 0;
        // Subtracts each block's count until i falls inside one. With counts 2,3 and i=3, the
        // first block is skipped (i=1), giving entry 1 of the second block. An i of at least the
        // total runs past the list and throws.
        while(bloquesEstaticos.get(index).getCount() <= i) {
            i -= bloquesEstaticos.get(index).getCount();
            index++;
        }
        return bloquesEstaticos.get(index).getValueAt(i);
    }

    /**
     * Busca el id estatico del item por posición, buscando primero qué bloque lo contiene
     * @param i Posicion global en el ListView
     * @return Identificador del item
     */
    @Override
    public long getItemId(int i) {
        // Same block walk as getItem. The id is the block's, so all rows of one block share it.
        int index = 0;
        while(bloquesEstaticos.get(index).getCount() <= i) {
            i -= bloquesEstaticos.get(index).getCount();
            index++;
        }
        return bloquesEstaticos.get(index).getId();
    }

    /**
     * Construye el View para el item de la posicion, con las reglas explicadas anteriormente.
     * @param i Posicion global en el ListView
     * @param view View renderizable en la posición
     * @param viewGroup Vista padre del item
     * @return Vista del item, creada o reutilizada
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Pair<Integer, Object> valores = getItem(i);

        // A new view gets the layout for its type, with its holder kept in the tag. A recycled
        // view reuses that holder. The cast is sound only because getItemViewType makes ListView
        // recycle views of the same type.
        if (view == null) {
            // Type codes: 0 is an image (Integer), 1 is a title (String), 2 is a text section. Any
            // other code leaves view null.
            switch (valores.first) {
                case 0:
                    view = LayoutInflater.from(context).inflate(R.layout.item_bloque_estatico_imagen,
                            viewGroup, false);
                    view.setTag(new BloqueEstaticoImagenHolder(view, (Integer) valores.second));
                    break;
                case 1:
                    view = LayoutInflater.from(context).inflate(R.layout.item_bloque_estatico_titulo,
                            viewGroup, false);
                    view.setTag(new BloqueEstaticoTituloHolder(view, (String) valores.second));
                    break;
                case 2:
                    view = LayoutInflater.from(context).inflate(R.layout.item_bloque_estatico_texto,
                            viewGroup, false);
                    view.setTag(new BloqueEstaticoTextoHolder(view, (BloqueEstatico.BloqueEstaticoApartado) valores.second));
                    break;
            }
        } else {
            switch (valores.first) {
                case 0:
                    ((BloqueEstaticoImagenHolder) view.getTag()).ponImagen((Integer) valores.second);
                    break;
                case 1:
                    ((BloqueEstaticoTituloHolder) view.getTag()).ponTitulo((String) valores.second);
                    break;
                case 2:
                    ((BloqueEstaticoTextoHolder) view.getTag()).ponTexto((BloqueEstatico.BloqueEstaticoApartado) valores.second);
                    break;
            }
        }
        return view;
    }

    /**
     * Cantidad de tipos que hay que siempre serán tres.
     * @return Cantidad de tipos
     */
    @Override
    public int getViewTypeCount() {
        // Must cover the codes 0 to 2 returned by getItemViewType, since ListView requires every
        // type to be below this count.
        return 3;
    }

    /**
     * Obtiene el tipo de una posición del ListView, en el que estarán representadas todos los bloques
     * y todos sus items.
     * @param i Posición global en el ListView
     * @return Tipo del bloque al que se refiere
     */
    @Override
    public int getItemViewType(int i) {
        // The pair's first element is the block type code.
        return getItem(i).first;
    }

    /***
     *
     * @param estatico Lista de bloques que compondran el ListView
     */
    public void setBloquesEstaticos(ArrayList<BloqueEstatico> estatico) {
        bloquesEstaticos = estatico;
    }
}
