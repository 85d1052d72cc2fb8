/*
 * Builds the notices list from two input lists and maps each position to a holder type. setAvisos
 * flattens pending declarations and notifications into one list, putting a section title, stored
 * as its string resource id, before each non-empty group. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all read that same list, which changes only in setAvisos before it notifies the
 * view. Every holder receives the handler given to the constructor.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Aviso;
import es.pritafen.mk.appmovil.datos.modelo.Notificacion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderAvisoTituloSeccion;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderDeAviso;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderDeclaracion;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderNotificacion;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices list: a section of pending declarations and a section of notifications, each under its
 * title. An Integer element is a section title (string id); any other element is an Aviso.
 */
public class AdaptadorAvisos extends RecyclerView.Adapter<HolderDeAviso> {
    /**
     * These are the view-type codes. Anything that is neither a title nor a notification is
     * treated as a declaration.
     */
    private static final int TIPO_TITULO = 0;
    private static final int TIPO_NOTIFICACION = 1;
    private static final int TIPO_DECLARACION = 2;

    private final HolderDeAviso.ManejadorAvisos manejador;
    private final List<Object> elementos = new ArrayList<>();

    public AdaptadorAvisos(HolderDeAviso.ManejadorAvisos manejador) {
        this.manejador = manejador;
    }

    /**
     * Two declarations and no notifications give [declarations title id, d1, d2]: three items and
     * no notifications title. Two empty lists leave the adapter with zero items. Neither list may
     * be null.
     */
    public void setAvisos(List<Declaracion> declaraciones, List<Notificacion> notificaciones) {
        elementos.clear();
        if (!declaraciones.isEmpty()) {
            elementos.add(R.string.avisos_declaraciones_pendientes);
            elementos.addAll(declaraciones);
        }
        if (!notificaciones.isEmpty()) {
            elementos.add(R.string.avisos_notificaciones);
            elementos.addAll(notificaciones);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object elemento = elementos.get(position);
        // Resource ids are boxed to Integer when added, and that is what marks a title. Every
        // other element is read back as an Aviso.
        if (elemento instanceof Integer) {
            return TIPO_TITULO;
        }
        return ((Aviso) elemento).esNotificacion() ? TIPO_NOTIFICACION : TIPO_DECLARACION;
    }

    @Override
    public HolderDeAviso onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        HolderDeAviso holder;
        // The default branch builds the declaration row, so any unknown view type also gets a
        // HolderDeclaracion.
        switch (viewType) {
            case TIPO_TITULO:
                holder = new HolderAvisoTituloSeccion(inflater.inflate(R.layout.item_aviso_titulo, parent, false));
                break;
            case TIPO_NOTIFICACION:
                holder = new HolderNotificacion(inflater.inflate(R.layout.item_aviso_notificacion, parent, false));
                break;
            default:
                holder = new HolderDeclaracion(inflater.inflate(R.layout.item_aviso_declaracion, parent, false));
                break;
        }
        // The handler is attached once, when the holder is created, and stays with it through
        // later binds.
        holder.setAbreEnlaceManejador(manejador);
        return holder;
    }

    @Override
    public void onBindViewHolder(HolderDeAviso holder, int position) {
        Object elemento = elementos.get(position);
        // This uses the same Integer test as getItemViewType, so each position binds to the holder
        // type that was chosen for it.
        if (elemento instanceof Integer) {
            holder.setTituloSeccion((Integer) elemento);
        } else {
            holder.setAviso((Aviso) elemento);
        }
    }

    @Override
    public int getItemCount() {
        return elementos.size();
    }
}
