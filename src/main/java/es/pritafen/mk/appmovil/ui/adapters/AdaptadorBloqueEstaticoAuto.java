package es.pritafen.mk.appmovil.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.BloqueEstaticoAuto;
import es.pritafen.mk.appmovil.ui.holders.recycle.CabeceraHolder;

import java.util.List;

/**
 * Es un Adaptador similar al Adaptador explicado en la clase {@link AdaptadorBloqueEstatico} que
 * muestra información parecida. En este caso hay dos tipos de vista: una cabecera en la primera
 * posición y los elementos estándar, y permite un listener para la cabecera, su botón y los elementos.
 * Por otro lado adapta los bloques estáticos a un RecycleView en vez de un ListView
 *
 */
public class AdaptadorBloqueEstaticoAuto extends RecyclerView.Adapter<CabeceraHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {
    // variables necesarias para definir que tipo es cada vista
    private static final int CABEZERA = 0;
    /**
     * Position 0 is always the header, so list entries are shifted by one.
     */
    private static final int ESTANDAR = 1;

    private List<BloqueEstaticoAuto> bloquesList;
    private OnItemClickado listener;

    /**
     * These are applied to holders only after a setAGState call has set the message. Until then,
     * holders keep their layout defaults.
     */
    private boolean state = false;
    private String mensajeBotonAG = null;

    /**
     * Interfaz que propaga los eventos click de la cabecera. El click general, el botón es diferente.
     */
    public interface OnItemClickado {
        void onItemClickado(int posicion);

        void onAutoGuardianClickado();

        void onAutoGuardianBotonClickado();
    }

    /**
     * Constructor de AdaptadorBloqueEstaticoAuto
     * @param bloquesEx Lista de clases {@link BloqueEstaticoAuto} que componen la cabecera.
     */
    public AdaptadorBloqueEstaticoAuto(List<BloqueEstaticoAuto> bloquesEx) {
        super();
        // The list is kept by reference, not copied.
        bloquesList = bloquesEx;
    }

    /***
     * Guarda requerimiento para que se propaguen los eventos click
     * @param itemClickado El escuchador que se desea que se propague los eventos.
     */
    public void setListener(OnItemClickado itemClickado) {
        listener = itemClickado;
    }

    /**
     * Genera una nueva vista, de dos posibles tipos de holders
     * @param parent View padre del holder generado
     * @param viewType tipo de la vista enumerado
     * @return Holder con la estructura de datos necesaria para operar con la vista
     */
    @Override
    public CabeceraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View resultado;

        switch (viewType) {
            case ESTANDAR:
                resultado = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_auto, parent, false);
                break;
            case CABEZERA:
                resultado = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_auto_siniestro, parent, false);
                break;
            default:
                // Only the two types returned by getItemViewType can reach here.
                throw new IllegalArgumentException("debería haber un tipo asignado siempre");
        }

        return new CabeceraHolder(resultado);
    }

    /***
     * Inserta la información para los tipos estándar, y realiza el bind con los listeners necesarios
     * para el evento click, y el de botón.
     * @param holder Holder con la estructura de datos necesaria para operar con la vista
     * @param position Posición de la vista en el RecycleView
     */
    @Override
    public void onBindViewHolder(final CabeceraHolder holder, int position) {
        if (position != 0) {
            // Minus one because the header occupies position 0.
            BloqueEstaticoAuto item = getItem(position - 1);

            holder.icono.setImageResource(item.getIdIcono());
            holder.texto.setText(item.getTexto());

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, since the bound position can be stale.
                    // Minus one reports the index in bloquesList. setListener must have been
                    // called before any click.
                    listener.onItemClickado(holder.getAdapterPosition() - 1);
                }
            });
        } else {
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAutoGuardianClickado();
                }
            });

            holder.botonAg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAutoGuardianBotonClickado();
                }
            });
        }

        // caso que se haya inicializado
        if (mensajeBotonAG != null)
            holder.setState(state, mensajeBotonAG);
    }

    /**
     * @return Número de elementos BloqueEstaticoAuto aportados más uno, para generar una vista más de tipo cabecera.
     */
    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows one row.
        return bloquesList.size() + 1;
    }

    /**
     * Obtiene una bloque estático de la lista.
     * @param position Posición de ese elemento en la lista
     * @return Bloque estático situado en esa posición
     */
    public BloqueEstaticoAuto getItem(int position) {
        return bloquesList.get(position);
    }

    /**
     * Configura el estado para un elemento de autoguardián conectado.
     * @param mensaje Mensaje a mostrar
     */
    public void setAGStateConected(String mensaje) {
        // Takes effect only for holders bound after this call; nothing is notified here.
        mensajeBotonAG = mensaje;
        state = true;
    }

    /**
     * Configura el estado para un elemento de autoguardián desconectado.
     * @param mensaje Mensaje a mostrar.
     */
    public void setAGStateDisconected(String mensaje) {
        mensajeBotonAG = mensaje;
        state = false;
    }

    /**
     * @param position Posición de un elemento en el recycle view
     * @return La primera posición es la cabecera. El resto es estándar.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? CABEZERA : ESTANDAR;
    }

    /***
     * Busca saber si se debe ocultar el divisor en una posición determinada, porque no debe de
     * mostrarlo en la cabecera
     * @param i Posición
     * @param recyclerView Recycle que contiene todas las vistas, incluida esta
     * @return true si el divisor debe ocultarse
     */
    @Override
    public boolean shouldHideDivider(int i, RecyclerView recyclerView) {
        // Position 0 is the header, which never shows a divider.
        if (i == 0)
            return true;
        return false;
    }
}
