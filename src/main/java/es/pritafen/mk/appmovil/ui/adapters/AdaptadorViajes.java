/*
 * Adapter for a flat list that mixes month header items and trip body items. getItemViewType maps
 * each item's class to one of two view-type codes. onCreateViewHolder inflates the layout for that
 * code. onBindViewHolder reads the same position again and casts the holder to match. setRutas
 * replaces the whole list and redraws it. Taps on trip rows go through two delegate listeners,
 * which forward to whatever click and long-click listeners the adapter holds at the moment of the
 * tap.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.escuchadores.IEscuchadorViajeItemClick;
import es.pritafen.mk.appmovil.datos.escuchadores.IEscuchadorViajeItemLongClick;
import es.pritafen.mk.appmovil.datos.modelo.Ruta;
import es.pritafen.mk.appmovil.ui.ItemRutaCabecera;
import es.pritafen.mk.appmovil.ui.ItemRutaCuerpo;
import es.pritafen.mk.appmovil.ui.RutasParaAdaptador;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Clase adaptadora de la lista de Viajes.
 */
public class AdaptadorViajes extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. The two
     * methods must agree on them.
     */
    private static final int VISTA_CABECERA = 1;
    private static final int VISTA_VIAJE = 2;

    /**
     * Pattern passed, with the default locale, to the header date's format method in
     * onBindViewHolder.
     */
    private static final String MES_ANYO = "MMMM YYYY";
    /**
     * Starts empty, so getItemCount is 0 until setRutas runs. setRutas keeps the caller's list
     * reference without copying it, and a null list would make getItemCount throw.
     */
    private List<RutasParaAdaptador> rutasParaAdaptadorList;
    private IEscuchadorViajeItemClick escuchador;
    private IEscuchadorViajeItemLongClick escuchadorLong;
    /**
     * Static and shared by every row, with the default locale fixed when the class loads. For
     * example, a start time of 8:05 on the 3rd of a month formats as "08:05 · 03" followed by the
     * month name.
     */
    private static final SimpleDateFormat FECHA_DETALLE = new SimpleDateFormat("HH:mm · dd MMMM", Locale.getDefault());

    /**
     * Reads escuchador at tap time rather than capturing it. A listener set after holders exist
     * therefore still receives taps, and a null listener makes taps do nothing.
     */
    private IEscuchadorViajeItemClick escuchadorDelegado = new IEscuchadorViajeItemClick() {
        @Override
        public void OnViajeItemClicado(Ruta ruta) {
            if (escuchador != null) {
                escuchador.OnViajeItemClicado(ruta);
            }
        }
    };

    /**
     * Same late lookup for long presses, through escuchadorLong.
     */
    private IEscuchadorViajeItemLongClick escuchadorDelegadoLong = new IEscuchadorViajeItemLongClick() {
        @Override
        public void OnViajeItemLongClicado(Ruta ruta) {
            if (escuchadorLong != null) {
                escuchadorLong.OnViajeItemLongClicado(ruta);
            }
        }
    };

    public AdaptadorViajes() {
        rutasParaAdaptadorList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VISTA_CABECERA:
                View cabceraVista = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_viaje_cabecera, parent, false);
                return new ViajeCabeceraHolder(cabceraVista);
            case VISTA_VIAJE:
                View viajeVista = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cuerpo_viaje, parent, false);
                // The holder receives the delegates, not the adapter's listener fields.
                return new ViajeHolder(viajeVista, escuchadorDelegado, escuchadorDelegadoLong);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks below mirror getItemViewType, so each holder cast matches the
        // holder that onCreateViewHolder built for this position.
        RutasParaAdaptador rutasParaAdaptador = getItem(position);

        if (rutasParaAdaptador instanceof ItemRutaCabecera) {
            ItemRutaCabecera rutaCabecera = (ItemRutaCabecera) rutasParaAdaptador;
            ViajeCabeceraHolder cabeceraHolder = (ViajeCabeceraHolder) holder;
            cabeceraHolder.txtFecha.setText(rutaCabecera.getFecha().format(MES_ANYO, Locale.getDefault()));
        } else if (rutasParaAdaptador instanceof ItemRutaCuerpo) {
            ItemRutaCuerpo rutaCuerpo = (ItemRutaCuerpo) rutasParaAdaptador;
            ViajeHolder viajeHolder = (ViajeHolder) holder;
            // setRuta stores the route and then fills in all four texts.
            viajeHolder.setRuta(rutaCuerpo.getRuta());
        }
    }

    @Override
    public int getItemViewType(int position) {
        RutasParaAdaptador rutasParaAdaptador = getItem(position);
        if (rutasParaAdaptador instanceof ItemRutaCabecera) {
            return VISTA_CABECERA;
        } else if (rutasParaAdaptador instanceof ItemRutaCuerpo) {
            return VISTA_VIAJE;
        } else {
            // Only ItemRutaCabecera and ItemRutaCuerpo items may be in the list. Any other
            // RutasParaAdaptador makes layout fail here.
            throw new RuntimeException("No se encontro ninguna vista relaccionada para el adaptador.");
        }
    }

    /**
     * Clase Holder de la cabecera de la lista de viajes
     */
    class ViajeCabeceraHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtCabeceraFechaViajes)
        TextView txtFecha;

        public ViajeCabeceraHolder(@NonNull View itemView) {
            super(itemView);
            // Fills txtFecha by id, which onBindViewHolder needs before it sets the text.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Clase Holder del cuerpo de la lista de viajes
     */
    static public class ViajeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtViajeRutaSalida) TextView txtSalida;
        @BindView(R.id.txtViajeRutaLlegada) TextView txtLlegada;
        @BindView(R.id.txtViajesRutaFechaFin) TextView txtFechaFin;
        @BindView(R.id.txtViajesRutaFechaInicio) TextView txtFechaInicio;
        private IEscuchadorViajeItemClick escuchador;
        private final IEscuchadorViajeItemLongClick escuchadorLong;
        /**
         * Stays null until the first setRuta. Both listeners check it, so a tap before binding is
         * ignored.
         */
        private Ruta ruta;

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (escuchador != null && ruta != null) {
                    escuchador.OnViajeItemClicado(ruta);
                }
            }
        };

        private final View.OnLongClickListener clickLongListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (escuchadorLong != null && ruta != null) {
                    escuchadorLong.OnViajeItemLongClicado(ruta);
                    // Returning true marks the long press as handled. Returning false, when no
                    // listener or route is present, leaves it unhandled.
                    return true;
                }
                return false;
            }
        };

        public ViajeHolder(View itemView, IEscuchadorViajeItemClick escuchador, IEscuchadorViajeItemLongClick escuchadorLong) {
            super(itemView);
            this.escuchador = escuchador;
            this.escuchadorLong = escuchadorLong;
            // Views are bound before the listeners are attached, so every field is ready once the
            // holder is built.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener(clickLongListener);
        }

        public ViajeHolder(View itemView) {
            // Builds a row with no listeners, so its taps and long presses are ignored.
            this(itemView, null, null);
        }

        public void setRuta(Ruta ruta) {
            this.ruta = ruta;
            cuandoRutaActualizada();
        }

        /**
         * Vigilante del cambio de datos del viaje
         */
        private void cuandoRutaActualizada() {
            txtSalida.setText(ruta.getNombreSalida());
            txtLlegada.setText(ruta.getNombreLlegada());
            // The text is the viaje_salida string, one space, then the formatted start. For
            // example: the label, a space, and "08:05 · 03 …".
            txtFechaInicio.setText(txtFechaInicio.getContext().getResources().getString(R.string.viaje_salida).concat(" ").concat(FECHA_DETALLE.format(ruta.getInicio())));
            // Same layout for the end time, using the viaje_llegada label and getFin.
            txtFechaFin.setText(txtFechaFin.getContext().getResources().getString(R.string.viaje_llegada).concat(" ").concat(FECHA_DETALLE.format(ruta.getFin())));
        }
    }

    /**
     * Obtenemos un elemento mandando una posición.
     *
     * @param position la posición del elemento.
     * @return retorna el elemento.
     */
    public RutasParaAdaptador getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return rutasParaAdaptadorList.get(position);
    }

    /**
     * Seteamos un list de RutasParaAdaptador.
     *
     * @param rutasParaAdaptadoList la lista con todos los rutas del adaptador.
     */
    public void setRutas(List<RutasParaAdaptador> rutasParaAdaptadoList) {
        this.rutasParaAdaptadorList = rutasParaAdaptadoList;
        // Redraws every row because the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * Seteamos un escuchador para un solo presionado del item.
     *
     * @param escuchador el escuchador del item.
     */
    public void setEscuchadorClic(IEscuchadorViajeItemClick escuchador) {
        // No refresh is needed: escuchadorDelegado reads this field on each tap.
        this.escuchador = escuchador;
    }

    /**
     * Seteamos un escuchador para un presionado largo del item.
     *
     * @param escuchadorLong el escuchador del item.
     */
    public void setEscuchadorClicLong(IEscuchadorViajeItemLongClick escuchadorLong) {
        // Takes effect on the next long press through escuchadorDelegadoLong.
        this.escuchadorLong = escuchadorLong;
    }

    @Override
    public int getItemCount() {
        return rutasParaAdaptadorList.size();
    }
}
