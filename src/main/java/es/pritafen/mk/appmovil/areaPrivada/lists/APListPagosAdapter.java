/*
 * Shows one row per pending receipt with its amount and period. The checked receipts are kept in
 * marcados, so a checkbox's state follows its receipt rather than the recycled row. Each toggle,
 * whether from the box or from a tap on the row, first updates marcados and then reports to the
 * listener.
 */
package es.pritafen.mk.appmovil.areaPrivada.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.PagosPendientes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lista de recibos pendientes con una casilla por recibo. Cada cambio de la casilla se comunica a
 * APListPagosInterface.
 */
public class APListPagosAdapter extends RecyclerView.Adapter<APListPagosAdapter.PagoHolder> {

    public interface APListPagosInterface {
        void onPagoSelected(PagosPendientes pago, boolean selected);
    }

    private final APListPagosInterface interficie;
    /**
     * The list is held as given, not copied, and getItemCount reads its size on each call.
     */
    private final List<PagosPendientes> pagos;
    // Recibos marcados, para que una fila reciclada muestre su propia casilla
    private final Set<PagosPendientes> marcados = new HashSet<>();

    public APListPagosAdapter(APListPagosInterface interficie, List<PagosPendientes> pagos) {
        this.interficie = interficie;
        this.pagos = pagos;
    }

    @Override
    public int getItemCount() {
        return pagos.size();
    }

    @Override
    public PagoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ap_item_pago_pendiente, parent, false);
        return new PagoHolder(v);
    }

    @Override
    public void onBindViewHolder(PagoHolder holder, int position) {
        PagosPendientes pago = pagos.get(position);
        holder.importe.setText(String.format("%s €", pago.getImporte()));
        holder.periodo.setText(pago.getFechaVencimiento() + " - " + pago.getFechaHasta());
        // The old listener is removed first; otherwise setChecked on a recycled row would fire the
        // previous receipt's listener and report a change that did not happen.
        holder.seleccion.setOnCheckedChangeListener(null);
        // marcados is a HashSet, so this lookup depends on how PagosPendientes defines equality
        // and hash code.
        holder.seleccion.setChecked(marcados.contains(pago));
        holder.seleccion.setOnCheckedChangeListener((boton, marcado) -> {
            if (marcado) {
                marcados.add(pago);
            } else {
                marcados.remove(pago);
            }
            interficie.onPagoSelected(pago, marcado);
        });
        // A tap anywhere on the row toggles the box, which goes through the same listener as a tap
        // on the box itself.
        holder.itemView.setOnClickListener(v -> holder.seleccion.toggle());
    }

    static class PagoHolder extends RecyclerView.ViewHolder {
        CheckBox seleccion;
        TextView importe;
        TextView periodo;

        PagoHolder(View itemView) {
            super(itemView);
            seleccion = (CheckBox) itemView.findViewById(R.id.ap_item_pago_seleccion);
            importe = (TextView) itemView.findViewById(R.id.ap_item_pago_importe);
            periodo = (TextView) itemView.findViewById(R.id.ap_item_pago_periodo);
        }
    }
}
