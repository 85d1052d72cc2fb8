/*
 * Binds HolderTipoSiniestro's title, which is required so a missing view fails, and indicador,
 * which is optional and may stay null; unbind clears both.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class HolderTipoSiniestro_ViewBinding implements Unbinder {
  private HolderTipoSiniestro target;

  public HolderTipoSiniestro_ViewBinding(HolderTipoSiniestro target, View source) {
    this.target = target;

    target.titulo = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'titulo'", TextView.class);
    target.indicador = Utils.findOptionalViewAsType(source, R.id.indicador, "field 'indicador'", ImageView.class);
  }

  @Override
  public void unbind() {
    HolderTipoSiniestro target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titulo = null;
    target.indicador = null;
  }
}
