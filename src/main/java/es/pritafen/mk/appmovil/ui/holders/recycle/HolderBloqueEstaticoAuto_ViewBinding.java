/*
 * Fills the icon and text fields of HolderBloqueEstaticoAuto from the row view and sets them to
 * null on unbind; CabeceraHolder_ViewBinding extends this class.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class HolderBloqueEstaticoAuto_ViewBinding implements Unbinder {
  private HolderBloqueEstaticoAuto target;

  public HolderBloqueEstaticoAuto_ViewBinding(HolderBloqueEstaticoAuto target, View source) {
    this.target = target;

    // Optional lookups: a missing view leaves the field null instead of throwing.
    target.icono = Utils.findOptionalViewAsType(source, R.id.icono, "field 'icono'", ImageView.class);
    target.texto = Utils.findOptionalViewAsType(source, R.id.texto, "field 'texto'", TextView.class);
  }

  @Override
  public void unbind() {
    HolderBloqueEstaticoAuto target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icono = null;
    target.texto = null;
  }
}
