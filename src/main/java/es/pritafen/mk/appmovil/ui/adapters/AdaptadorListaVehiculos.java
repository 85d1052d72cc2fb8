/*
 * Shows a list of vehicles in a RecyclerView, with each row a HolderListaVehiculos built from one
 * layout. Holders report selection and clicks through delegadoEscuchador, which forwards to
 * whatever listener setListener last stored. That way the listener can be set or changed after
 * rows exist.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderListaVehiculos;

import java.util.ArrayList;
import java.util.List;

public class AdaptadorListaVehiculos extends RecyclerView.Adapter<HolderListaVehiculos> {

    public interface EscuchadorDeClicks {
        void vehiculoSelecionado(long id);

        void vehiculoClicado(long id);
    }

    public static final long ANADIR_ID = -1;
    private List<Vehiculo> vehiculos = new ArrayList<>();
    private EscuchadorDeClicks escuchador;

    public void setVehiculos(List<Vehiculo> vehiculos) {
        // The elements go into the adapter's own list, so later changes to the caller's list do
        // not show until setVehiculos runs again.
        this.vehiculos.clear();
        this.vehiculos.addAll(vehiculos);
        notifyDataSetChanged();
    }

    @Override
    public HolderListaVehiculos onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        HolderListaVehiculos holder = new HolderListaVehiculos(view);
        holder.setEscuchador(delegadoEscuchador);
        return holder;
    }

    /**
     * Given to each holder at creation. It reads escuchador at click time and drops events while
     * none is set.
     */
    protected final EscuchadorDeClicks delegadoEscuchador = new EscuchadorDeClicks() {
        @Override
        public void vehiculoSelecionado(long id) {
            if (escuchador != null) {
                escuchador.vehiculoSelecionado(id);
            }
        }

        @Override
        public void vehiculoClicado(long id) {
            if (escuchador != null) {
                escuchador.vehiculoClicado(id);
            }
        }
    };

    @Override
    public void onBindViewHolder(HolderListaVehiculos holder, int position) {
        Vehiculo vehiculo = getItem(position);
        // getItem gives null outside the list, and the row is then left as it is.
        if (vehiculo == null) return;
        holder.setVehiculo(vehiculo);
    }

    @Override
    public int getItemCount() {
        return vehiculos.size();
    }

    public Vehiculo getItem(int posicion) {
        return posicion >= 0 && posicion < vehiculos.size() ? vehiculos.get(posicion) : null;
    }

    public void setListener(EscuchadorDeClicks escuchador) {
        this.escuchador = escuchador;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, which onCreateViewHolder inflates directly.
        return R.layout.item_vehiculo;
    }
}
