/*
 * Binds the title TextView of a BloqueEstaticoTituloHolder by id and nulls it on unbind, which may
 * be called only once.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class BloqueEstaticoTituloHolder_ViewBinding implements Unbinder {
  private BloqueEstaticoTituloHolder target;

  public BloqueEstaticoTituloHolder_ViewBinding(BloqueEstaticoTituloHolder target,
      View source
  ) {
    this.target = target;

    // Throws IllegalStateException if source has no such id or the view is not a TextView.
    target.titulo = Utils.findRequiredViewAsType(source, R.id.titulo_bloque_estatico, "field 'titulo'", TextView.class);
  }

  @Override
  public void unbind() {
    BloqueEstaticoTituloHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titulo = null;
  }
}
