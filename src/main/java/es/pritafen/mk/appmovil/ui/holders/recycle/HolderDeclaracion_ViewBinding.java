/*
 * Connects the four view fields of a HolderDeclaracion to the views of its row, looking each one
 * up by id in the source view and requiring it to be present. unbind empties those fields, and it
 * can do so only once.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class HolderDeclaracion_ViewBinding implements Unbinder {
  private HolderDeclaracion target;

  public HolderDeclaracion_ViewBinding(HolderDeclaracion target, View source) {
    this.target = target;

    target.titulo = Utils.findRequiredViewAsType(source, R.id.titulo, "field 'titulo'", TextView.class);
    target.fecha = Utils.findRequiredViewAsType(source, R.id.fecha, "field 'fecha'", TextView.class);
    target.reenviar = Utils.findRequiredView(source, R.id.reintentar, "field 'reenviar'");
    target.eliminar = Utils.findRequiredView(source, R.id.btEliminar, "field 'eliminar'");
  }

  @Override
  public void unbind() {
    HolderDeclaracion target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titulo = null;
    target.fecha = null;
    target.reenviar = null;
    target.eliminar = null;
  }
}
