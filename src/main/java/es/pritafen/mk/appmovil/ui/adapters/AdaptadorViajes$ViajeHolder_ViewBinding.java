/*
 * Binds and unbinds the four TextViews of a trip row. The constructor finds each view by id inside
 * the row view and assigns it to the matching holder field. unbind sets all four fields back to
 * null. After that, the holder no longer holds the row's views.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AdaptadorViajes$ViajeHolder_ViewBinding implements Unbinder {
  private AdaptadorViajes.ViajeHolder target;

  @UiThread
  public AdaptadorViajes$ViajeHolder_ViewBinding(AdaptadorViajes.ViajeHolder target, View source) {
    this.target = target;

    // The quoted field description goes into the error that findRequiredViewAsType raises when the
    // id is absent from source or the view is not a TextView.
    target.txtSalida = Utils.findRequiredViewAsType(source, R.id.txtViajeRutaSalida, "field 'txtSalida'", TextView.class);
    target.txtLlegada = Utils.findRequiredViewAsType(source, R.id.txtViajeRutaLlegada, "field 'txtLlegada'", TextView.class);
    target.txtFechaFin = Utils.findRequiredViewAsType(source, R.id.txtViajesRutaFechaFin, "field 'txtFechaFin'", TextView.class);
    target.txtFechaInicio = Utils.findRequiredViewAsType(source, R.id.txtViajesRutaFechaInicio, "field 'txtFechaInicio'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdaptadorViajes.ViajeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the check above instead
    // of clearing fields twice.
    this.target = null;

    target.txtSalida = null;
    target.txtLlegada = null;
    target.txtFechaFin = null;
    target.txtFechaInicio = null;
  }
}
