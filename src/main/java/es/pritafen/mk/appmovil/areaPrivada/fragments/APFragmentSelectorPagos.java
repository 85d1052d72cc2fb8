/*
 * Lets the user choose which pending receipts to pay from a list sorted at construction. The
 * adapter reports each check change to onPagoSelected, which keeps the selection list current. The
 * confirm button is bound by ButterKnife to seleccion. That method accepts the choice only if it
 * is non-empty and forms an unbroken run from the start of the sorted list, then hands it to the
 * caller's callback.
 */
package es.pritafen.mk.appmovil.areaPrivada.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.areaPrivada.lists.APListPagosAdapter;
import es.pritafen.mk.appmovil.datos.modelo.PagosPendientes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class APFragmentSelectorPagos extends Fragment implements APListPagosAdapter.APListPagosInterface {

    private APFragmentSelectorPagosInterface interficie;

    private List<PagosPendientes> pagosPendientes;
    /**
     * Kept in tap order, not sorted order, and handed to the callback as-is.
     */
    private List<PagosPendientes> pagosSeleccionados;

    public interface APFragmentSelectorPagosInterface {
        void onPagosSelected(List<PagosPendientes> seleccionados);
    }

    public static APFragmentSelectorPagos newInstance(List<PagosPendientes> pagosPendientes,
                                                      APFragmentSelectorPagosInterface interficie) {
        return new APFragmentSelectorPagos(pagosPendientes, interficie);
    }

    private APFragmentSelectorPagos(List<PagosPendientes> pagosPendientes,
                                    APFragmentSelectorPagosInterface interficie) {
        this.interficie = interficie;
        // Sorts the caller's list in place by the natural order of PagosPendientes, so the caller
        // sees it reordered too; validarSeleccion's prefix rule depends on this order.
        Collections.sort(pagosPendientes);
        this.pagosPendientes = pagosPendientes;
        this.pagosSeleccionados = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ap_list_pagospendientes, container, false);
        // Binding installs the generated click listener that calls seleccion.
        ButterKnife.bind(this, view);

        RecyclerView listaPagos = (RecyclerView) view.findViewById(R.id.list_pagos);
        listaPagos.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listaPagos.setAdapter(new APListPagosAdapter(this, pagosPendientes));

        return view;
    }

    @Override
    public void onPagoSelected(PagosPendientes pago, boolean selected) {
        if (selected) {
            this.pagosSeleccionados.add(pago);
        } else {
            // remove matches by equals and drops only the first equal entry.
            this.pagosSeleccionados.remove(pago);
        }
    }

    @OnClick(R.id.ap_list_pagos_seleccion)
    void seleccion() {
        // Order is checked before emptiness: an empty selection passes validarSeleccion and gets
        // the second message.
        if (!validarSeleccion()) {
            Toast.makeText(getContext(), "Por favor, asegurese que los recibos seleccionados sean los más antiguos", Toast.LENGTH_LONG).show();
        } else if (pagosSeleccionados.size() == 0) {
            Toast.makeText(getContext(), "Por favor, seleccione al menos un recibo", Toast.LENGTH_LONG).show();
        } else {
            // Passes the same list object this fragment keeps updating, not a copy.
            interficie.onPagosSelected(pagosSeleccionados);
        }
    }

    /**
     * Returns true when the selected items form a prefix of the sorted list. With pending [A, B,
     * C], {A, B} passes. {B} fails: A is missing, which sets the flag, and B is then found while
     * the flag is set. {} passes.
     */
    private boolean validarSeleccion() {
        boolean seleccionFinalizada = false;
        for (int indice = 0; indice < pagosPendientes.size(); indice++) {
            boolean contiene = pagosSeleccionados.contains(pagosPendientes.get(indice));
            if (contiene && seleccionFinalizada) {
                return false;
            } else if (!contiene) {
                seleccionFinalizada = true;
            }
        }
        return true;
    }
}
