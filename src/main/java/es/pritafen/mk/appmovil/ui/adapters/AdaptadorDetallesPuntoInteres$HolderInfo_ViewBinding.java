/*
 * Fills a HolderInfo's titulo and valor TextViews from the row view passed to the constructor and
 * empties them again on unbind. Each binding can be unbound only once, since unbind nulls target
 * and throws if called again.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AdaptadorDetallesPuntoInteres$HolderInfo_ViewBinding implements Unbinder {
  private AdaptadorDetallesPuntoInteres.HolderInfo target;

  public AdaptadorDetallesPuntoInteres$HolderInfo_ViewBinding(
      AdaptadorDetallesPuntoInteres.HolderInfo target, View source) {
    this.target = target;

    // Each lookup fails if the id is not in source, and the quoted field name goes into that
    // error.
    target.titulo = Utils.findRequiredViewAsType(source, R.id.linea_dato_titulo, "field 'titulo'", TextView.class);
    target.valor = Utils.findRequiredViewAsType(source, R.id.linea_dato_valor, "field 'valor'", TextView.class);
  }

  @Override
  public void unbind() {
    AdaptadorDetallesPuntoInteres.HolderInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titulo = null;
    target.valor = null;
  }
}
