/*
 * Binds the section title of HolderAvisoTituloSeccion to the layout's android.R.id.text1 view and
 * clears it on unbind.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HolderAvisoTituloSeccion_ViewBinding implements Unbinder {
  private HolderAvisoTituloSeccion target;

  public HolderAvisoTituloSeccion_ViewBinding(HolderAvisoTituloSeccion target, View source) {
    this.target = target;

    // This view is required: a layout without text1 makes binding throw.
    target.tituloSeccion = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'tituloSeccion'", TextView.class);
  }

  @Override
  public void unbind() {
    HolderAvisoTituloSeccion target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tituloSeccion = null;
  }
}
