/*
 * Fills the six text fields of the manufacturing-data fragment with views looked up by id in its
 * layout, and unbind empties them again. Unlike the other bindings it registers no click handlers,
 * so it has no listener to remove. The fragment binds inside onCreateView, before inicializarDatos
 * writes the texts.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AGDatosFabricacionFragment_ViewBinding implements Unbinder {
  private AGDatosFabricacionFragment target;

  @UiThread
  public AGDatosFabricacionFragment_ViewBinding(AGDatosFabricacionFragment target, View source) {
    this.target = target;

    // Each lookup requires the id to be present in source and the view to be a TextView before it
    // is assigned.
    target.tvHWSW = Utils.findRequiredViewAsType(source, R.id.tvHWSW, "field 'tvHWSW'", TextView.class);
    target.tvFechaFabrica = Utils.findRequiredViewAsType(source, R.id.tvFechaFabrica, "field 'tvFechaFabrica'", TextView.class);
    target.tvAccModel = Utils.findRequiredViewAsType(source, R.id.tvAccModel, "field 'tvAccModel'", TextView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tvMac, "field 'tvMac'", TextView.class);
    target.tvFirmware = Utils.findRequiredViewAsType(source, R.id.tvFirmware, "field 'tvFirmware'", TextView.class);
    target.tvEstado = Utils.findRequiredViewAsType(source, R.id.tvEstado, "field 'tvEstado'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AGDatosFabricacionFragment target = this.target;
    // A repeated unbind is rejected here, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHWSW = null;
    target.tvFechaFabrica = null;
    target.tvAccModel = null;
    target.tvMac = null;
    target.tvFirmware = null;
    target.tvEstado = null;
  }
}
