/*
 * Binds the TextView of a HolderDeRiesgo by id and clears it on unbind, which throws on a second
 * call.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class HolderDeRiesgo_ViewBinding implements Unbinder {
  private HolderDeRiesgo target;

  public HolderDeRiesgo_ViewBinding(HolderDeRiesgo target, View source) {
    this.target = target;

    // Throws IllegalStateException if source has no texto_riesgo id or that view is not a
    // TextView.
    target.textoRiesgo = Utils.findRequiredViewAsType(source, R.id.texto_riesgo, "field 'textoRiesgo'", TextView.class);
  }

  @Override
  public void unbind() {
    HolderDeRiesgo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textoRiesgo = null;
  }
}
