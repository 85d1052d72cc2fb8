/*
 * Binds a HolderTitulo to its row by setting its nombre TextView and favorito CheckBox fields. It
 * also attaches a checked-change listener that passes the new state to the holder's
 * checkFavoritoCambiado. The CheckBox view is kept in viewFavoritoCheck so unbind can remove that
 * listener after clearing the holder's fields.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AdaptadorDetallesPuntoInteres$HolderTitulo_ViewBinding implements Unbinder {
  private AdaptadorDetallesPuntoInteres.HolderTitulo target;

  /**
   * Kept separately because unbind nulls target before it removes the listener.
   */
  private View viewFavoritoCheck;

  public AdaptadorDetallesPuntoInteres$HolderTitulo_ViewBinding(
      final AdaptadorDetallesPuntoInteres.HolderTitulo target, View source) {
    this.target = target;

    target.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.favorito_check, "field 'favorito' and method 'checkFavoritoCambiado'");
    target.favorito = Utils.castView(view, R.id.favorito_check, "field 'favorito'", CheckBox.class);
    viewFavoritoCheck = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton boton, boolean marcado) {
        target.checkFavoritoCambiado(marcado);
      }
    });
  }

  @Override
  public void unbind() {
    AdaptadorDetallesPuntoInteres.HolderTitulo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nombre = null;
    target.favorito = null;

    ((CompoundButton) viewFavoritoCheck).setOnCheckedChangeListener(null);
    viewFavoritoCheck = null;
  }
}
