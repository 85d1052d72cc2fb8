/*
 * Connects the accept button of the calibration-finished fragment. The constructor finds the
 * button by id, stores it in the fragment's field and makes its clicks call the fragment's aceptar
 * method. unbind drops the field and the listener, so the destroyed view no longer points back to
 * the fragment.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AGCalibradoFragment_ViewBinding implements Unbinder {
  private AGCalibradoFragment target;

  private View aceptarView;

  @UiThread
  public AGCalibradoFragment_ViewBinding(final AGCalibradoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.boton_aceptar, "field 'aceptar' and method 'aceptar'");
    target.aceptar = Utils.castView(view, R.id.boton_aceptar, "field 'aceptar'", Button.class);
    aceptarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aceptar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AGCalibradoFragment target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aceptar = null;

    aceptarView.setOnClickListener(null);
    aceptarView = null;
  }
}
