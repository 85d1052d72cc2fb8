/*
 * Binds and unbinds the header row's date TextView. The constructor finds the view by id inside
 * source and stores it in the holder's field, and unbind clears that field.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AdaptadorViajes$ViajeCabeceraHolder_ViewBinding implements Unbinder {
  private AdaptadorViajes.ViajeCabeceraHolder target;

  @UiThread
  public AdaptadorViajes$ViajeCabeceraHolder_ViewBinding(AdaptadorViajes.ViajeCabeceraHolder target,
      View source) {
    this.target = target;

    target.txtFecha = Utils.findRequiredViewAsType(source, R.id.txtCabeceraFechaViajes, "field 'txtFecha'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdaptadorViajes.ViajeCabeceraHolder target = this.target;
    // unbind works only once: the first call sets target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFecha = null;
  }
}
