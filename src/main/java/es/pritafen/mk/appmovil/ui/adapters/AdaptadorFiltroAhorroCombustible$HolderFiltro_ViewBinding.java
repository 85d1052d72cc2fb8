/*
 * Fills a HolderFiltro's public tvNombreFiltro and checkBox fields from the row view, with
 * cbFiltro typed as a CompoundButton so any such widget in the layout fits. unbind clears both
 * fields and throws if called a second time, since it nulls target first.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AdaptadorFiltroAhorroCombustible$HolderFiltro_ViewBinding implements Unbinder {
  private AdaptadorFiltroAhorroCombustible.HolderFiltro target;

  public AdaptadorFiltroAhorroCombustible$HolderFiltro_ViewBinding(
      AdaptadorFiltroAhorroCombustible.HolderFiltro target, View source) {
    this.target = target;

    target.tvNombreFiltro = Utils.findRequiredViewAsType(source, R.id.tvNombreFiltro, "field 'tvNombreFiltro'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cbFiltro, "field 'checkBox'", CompoundButton.class);
  }

  @Override
  public void unbind() {
    AdaptadorFiltroAhorroCombustible.HolderFiltro target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNombreFiltro = null;
    target.checkBox = null;
  }
}
