/*
 * Connects the three TextView fields of a HolderNotificacion to its row's views by id, each one
 * required and cast to TextView. unbind clears them again.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class HolderNotificacion_ViewBinding implements Unbinder {
  private HolderNotificacion target;

  public HolderNotificacion_ViewBinding(HolderNotificacion target, View source) {
    this.target = target;

    target.texto = Utils.findRequiredViewAsType(source, R.id.texto, "field 'texto'", TextView.class);
    target.fecha = Utils.findRequiredViewAsType(source, R.id.fecha, "field 'fecha'", TextView.class);
    target.enlace = Utils.findRequiredViewAsType(source, R.id.mas_info, "field 'enlace'", TextView.class);
  }

  @Override
  public void unbind() {
    HolderNotificacion target = this.target;
    // Unbinding twice throws, because the first call has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.texto = null;
    target.fecha = null;
    target.enlace = null;
  }
}
