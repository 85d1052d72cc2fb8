/*
 * Connects a HolderBoton to its row: the constructor finds the accion TextView in the row and
 * stores it in boton, and unbind sets boton back to null.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AdaptadorDetallesPuntoInteres$HolderBoton_ViewBinding implements Unbinder {
  private AdaptadorDetallesPuntoInteres.HolderBoton target;

  public AdaptadorDetallesPuntoInteres$HolderBoton_ViewBinding(
      AdaptadorDetallesPuntoInteres.HolderBoton target, View source) {
    this.target = target;

    target.boton = Utils.findRequiredViewAsType(source, R.id.accion, "field 'boton'", TextView.class);
  }

  @Override
  public void unbind() {
    AdaptadorDetallesPuntoInteres.HolderBoton target = this.target;
    // unbind nulls target first, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boton = null;
  }
}
