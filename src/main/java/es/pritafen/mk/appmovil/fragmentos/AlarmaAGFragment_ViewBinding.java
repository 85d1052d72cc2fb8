/*
 * Connects the fragment's three views from the inflated layout to its package-private fields, and
 * sends debounced taps on the cancel button to canclado. The fragment gets this object from
 * ButterKnife.bind in onViewCreated and calls unbind in onDestroyView. Unbind clears the fields
 * and the click listener, and calling it a second time throws IllegalStateException.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AlarmaAGFragment_ViewBinding implements Unbinder {
  private AlarmaAGFragment target;

  private View cancelarAlarmaView;

  @UiThread
  public AlarmaAGFragment_ViewBinding(final AlarmaAGFragment target, View source) {
    this.target = target;

    target.countdown = Utils.findRequiredViewAsType(source, R.id.tvCountDown, "field 'countdown'", TextView.class);
    // One lookup serves both the cancelar field and the click handler.
    View view = Utils.findRequiredView(source, R.id.cancelar_alarma, "field 'cancelar' and method 'canclado'");
    target.cancelar = Utils.castView(view, R.id.cancelar_alarma, "field 'cancelar'", Button.class);
    cancelarAlarmaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.canclado();
      }
    });
    target.mensaje = Utils.findRequiredViewAsType(source, R.id.textView25, "field 'mensaje'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmaAGFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countdown = null;
    target.cancelar = null;
    target.mensaje = null;

    cancelarAlarmaView.setOnClickListener(null);
    cancelarAlarmaView = null;
  }
}
