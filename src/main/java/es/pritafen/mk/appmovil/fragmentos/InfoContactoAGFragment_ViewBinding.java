/*
 * Binds the fragment's two EditText fields to the views with the matching ids in the inflated
 * layout. unbind clears them so the fragment stops holding the views.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class InfoContactoAGFragment_ViewBinding implements Unbinder {
  private InfoContactoAGFragment target;

  public InfoContactoAGFragment_ViewBinding(InfoContactoAGFragment target, View source) {
    this.target = target;

    target.nombreContacto = Utils.findRequiredViewAsType(source, R.id.entrada_nombre_contacto_ag, "field 'nombreContacto'", EditText.class);
    target.telefonoContacto = Utils.findRequiredViewAsType(source, R.id.entrada_telefono_contacto_ag, "field 'telefonoContacto'", EditText.class);
  }

  @Override
  public void unbind() {
    InfoContactoAGFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nombreContacto = null;
    target.telefonoContacto = null;
  }
}
