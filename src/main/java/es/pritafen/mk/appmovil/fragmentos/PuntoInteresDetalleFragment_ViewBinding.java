/*
 * Binds the detail fragment's detalles RecyclerView from the inflated view and clears it again in
 * unbind. A second unbind throws IllegalStateException because the first one nulls target.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class PuntoInteresDetalleFragment_ViewBinding implements Unbinder {
  private PuntoInteresDetalleFragment target;

  public PuntoInteresDetalleFragment_ViewBinding(PuntoInteresDetalleFragment target,
      View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a RecyclerView.
    target.detalles = Utils.findRequiredViewAsType(source, R.id.detalles, "field 'detalles'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PuntoInteresDetalleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detalles = null;
  }
}
