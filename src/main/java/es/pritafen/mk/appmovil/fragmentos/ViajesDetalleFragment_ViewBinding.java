/*
 * Assigns the six TextView fields of a ViajesDetalleFragment from its root view and clears them
 * again on unbind. Each lookup fails if its id is missing or holds a view of another type.
 * ButterKnife.bind in the fragment produces an instance of this class.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

/**
 * Inyecciones de vista
 */
public class ViajesDetalleFragment_ViewBinding implements Unbinder {

    /**
     * Becomes null after unbind, which is how a second unbind call is detected.
     */
    private ViajesDetalleFragment target;

    public ViajesDetalleFragment_ViewBinding(ViajesDetalleFragment target, View view) {
        this.target = target;

        // The quoted string names the field in the error thrown when the view is absent or of
        // another type.
        target.txtMarcaMatricula = Utils.findRequiredViewAsType(view, R.id.txtViajeMarcaMatricula, "field 'txtMarcaMatricula'", TextView.class);
        target.txtViajeDeteccion = Utils.findRequiredViewAsType(view, R.id.txtDeteccionViaje, "field 'txtViajeDeteccion'", TextView.class);

        target.txtDistancia = Utils.findRequiredViewAsType(view, R.id.txtViajeDistancia, "field 'txtDistancia'", TextView.class);
        target.txtCombustible = Utils.findRequiredViewAsType(view, R.id.txtViajeCombustible, "field 'txtCombustible'", TextView.class);
        target.txtVelocidad = Utils.findRequiredViewAsType(view, R.id.txtViajeVelocidad, "field 'txtVelocidad'", TextView.class);
        target.txtTiempo = Utils.findRequiredViewAsType(view, R.id.txtViajeTiempo, "field 'txtTiempo'", TextView.class);
    }

    @Override
    public void unbind() {
        ViajesDetalleFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references lets the old view hierarchy be collected while the fragment
        // object lives on.
        target.txtMarcaMatricula = null;
        target.txtViajeDeteccion = null;
        target.txtDistancia = null;
        target.txtCombustible = null;
        target.txtVelocidad = null;
        target.txtTiempo = null;
    }
}
