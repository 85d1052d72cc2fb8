/*
 * Binds the title and the optional indicator of HolderCompania from the row view and clears both
 * on unbind.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class HolderCompania_ViewBinding implements Unbinder {
  private HolderCompania target;

  public HolderCompania_ViewBinding(HolderCompania target, View source) {
    this.target = target;

    // Throws if text1 is missing, whereas a missing indicator only leaves that field null.
    target.titulo = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'titulo'", TextView.class);
    target.indicador = Utils.findOptionalViewAsType(source, R.id.indicador, "field 'indicador'", ImageView.class);
  }

  @Override
  public void unbind() {
    HolderCompania target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titulo = null;
    target.indicador = null;
  }
}
