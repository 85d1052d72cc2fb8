/*
 * Binds the image view of a BloqueEstaticoImagenHolder by id and clears it again on unbind, which
 * throws if called a second time.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class BloqueEstaticoImagenHolder_ViewBinding implements Unbinder {
  private BloqueEstaticoImagenHolder target;

  public BloqueEstaticoImagenHolder_ViewBinding(BloqueEstaticoImagenHolder target, View source
  ) {
    this.target = target;

    // Throws IllegalStateException if source lacks this id or the view found is not an ImageView.
    target.imagen = Utils.findRequiredViewAsType(source, R.id.imagen_bloque_estatico, "field 'imagen'", ImageView.class);
  }

  @Override
  public void unbind() {
    BloqueEstaticoImagenHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagen = null;
  }
}
