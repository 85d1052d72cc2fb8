/*
 * Binds android.R.id.list to lista as a RecyclerView, failing if the view is absent or of another
 * type. unbind nulls the field, and a second unbind throws.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SeleccionTipoSiniestroFragment_ViewBinding implements Unbinder {
  private SeleccionTipoSiniestroFragment target;

  public SeleccionTipoSiniestroFragment_ViewBinding(SeleccionTipoSiniestroFragment target,
      View source) {
    this.target = target;

    target.lista = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'lista'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SeleccionTipoSiniestroFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lista = null;
  }
}
