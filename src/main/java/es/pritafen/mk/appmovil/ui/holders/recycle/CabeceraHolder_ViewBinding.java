/*
 * Binds the header button after the parent binding has bound the icon and text, and clears them in
 * reverse order on unbind.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class CabeceraHolder_ViewBinding extends HolderBloqueEstaticoAuto_ViewBinding {
  private CabeceraHolder target;

  public CabeceraHolder_ViewBinding(CabeceraHolder target, View source) {
    super(target, source);

    this.target = target;

    // Leaves botonAg null instead of throwing when the layout lacks this view.
    target.botonAg = Utils.findOptionalViewAsType(source, R.id.boton_ag, "field 'botonAg'", TextView.class);
  }

  @Override
  public void unbind() {
    CabeceraHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.botonAg = null;

    // Parent fields are cleared last, after this class has released its own target.
    super.unbind();
  }
}
