/*
 * Binds the five views of a BloqueEstaticoTextoHolder by id and clears them on unbind. A second
 * unbind throws because target is already null.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class BloqueEstaticoTextoHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; that null marks the binding as cleared.
   */
  private BloqueEstaticoTextoHolder target;

  public BloqueEstaticoTextoHolder_ViewBinding(BloqueEstaticoTextoHolder target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if source lacks the id or, for
    // typed lookups, the view has another type.
    target.izquierda = Utils.findRequiredViewAsType(source, R.id.texto_izquierda_bloque_estatico, "field 'izquierda'", TextView.class);
    target.derecha = Utils.findRequiredViewAsType(source, R.id.texto_derecha_bloque_estatico, "field 'derecha'", TextView.class);
    // flecha and bloque are kept as plain Views, so any view type is accepted for these two ids.
    target.flecha = Utils.findRequiredView(source, R.id.flecha_bloque_estatico, "field 'flecha'");
    target.bloque = Utils.findRequiredView(source, R.id.texto_bloque_estatico, "field 'bloque'");
    target.btnLeLlamamos = Utils.findRequiredViewAsType(source, R.id.boton_lellamamos_telefonos_interes, "field 'btnLeLlamamos'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BloqueEstaticoTextoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the holder drop its references to the row's views.
    target.izquierda = null;
    target.derecha = null;
    target.flecha = null;
    target.bloque = null;
    target.btnLeLlamamos = null;
  }
}
