/*
 * Shows fuel-saving filter options as a single-choice RecyclerView list, where only the row at
 * opcionSeleccionada has its checkbox ticked. A row click stores its position, refreshes the list
 * and tells the EscuchadorDeClicks whether the fuel filter is now chosen.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.escuchadores.EscuchadorDeClicks;

import java.util.ArrayList;
import java.util.List;

public class AdaptadorFiltroAhorroCombustible extends RecyclerView.Adapter<AdaptadorFiltroAhorroCombustible.HolderFiltro> {

    /**
     * Positions double as filter ids: position 0 is the fuel filter and position 1 the distance
     * filter, so the list passed in must follow that order.
     */
    public static final int FILTRO_COMBUSTIBLE = 0;
    public static final int FILTRO_DISTANCIA = 1;

    private List<String> filtros = new ArrayList<>();
    private EscuchadorDeClicks escuchador;
    private int opcionSeleccionada = FILTRO_COMBUSTIBLE;

    public AdaptadorFiltroAhorroCombustible(List<String> filtros, boolean seleccionado) {
        this.filtros.clear();
        this.filtros.addAll(filtros);
        this.filtros = filtros;
        // true starts with the fuel filter checked, false with distance.
        opcionSeleccionada = (seleccionado) ? FILTRO_COMBUSTIBLE : FILTRO_DISTANCIA;
    }

    @Override
    public HolderFiltro onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filtro_ahorro_combustible, parent, false);
        return new HolderFiltro(view);
    }

    @Override
    public void onBindViewHolder(HolderFiltro holder, int position) {
        holder.tvNombreFiltro.setText(getItem(position));
        // Set both ways, because a recycled holder may still be checked from another row.
        holder.checkBox.setChecked(position == opcionSeleccionada);
    }

    @Override
    public int getItemCount() {
        return filtros.size();
    }

    public String getItem(int position) {
        return filtros.get(position);
    }

    public boolean getFiltroSeleccionado() {
        // Only position 0 counts as the fuel filter; any other stored position reads as false.
        return (opcionSeleccionada == FILTRO_COMBUSTIBLE);
    }

    public void setEscuchador(EscuchadorDeClicks escuchador) {
        this.escuchador = escuchador;
    }

    public class HolderFiltro extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tvNombreFiltro)
        public TextView tvNombreFiltro;

        @BindView(R.id.cbFiltro)
        public CompoundButton checkBox;

        public HolderFiltro(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The click stores the position and rebinds the rows, so only the new one is checked.
            opcionSeleccionada = getAdapterPosition();
            notifyDataSetChanged();
            if (escuchador != null)
                escuchador.onFiltroClicCombustible(getFiltroSeleccionado());


        }
    }
}
