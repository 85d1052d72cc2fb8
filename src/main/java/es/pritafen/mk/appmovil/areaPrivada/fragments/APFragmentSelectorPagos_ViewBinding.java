/*
 * Connects the confirm button in the inflated selector view to APFragmentSelectorPagos.seleccion
 * and removes that listener on unbind.
 */
package es.pritafen.mk.appmovil.areaPrivada.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class APFragmentSelectorPagos_ViewBinding implements Unbinder {

    private APFragmentSelectorPagos target;

    private View vistaSeleccion;

    public APFragmentSelectorPagos_ViewBinding(APFragmentSelectorPagos target,
                                               View source) {
        this.target = target;

        // Throws if the view lacks this id; the string names the bound method in that error.
        vistaSeleccion = Utils.findRequiredView(source, R.id.ap_list_pagos_seleccion, "method 'seleccion'");
        // Repeated clicks in quick succession are suppressed, so seleccion runs once per burst of
        // taps.
        vistaSeleccion.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.seleccion();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        vistaSeleccion.setOnClickListener(null);
        vistaSeleccion = null;
    }
}
