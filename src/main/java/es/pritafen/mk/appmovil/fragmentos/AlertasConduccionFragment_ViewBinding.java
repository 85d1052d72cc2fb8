/*
 * Wires the views of AlertasConduccionFragment to its annotated fields and routes clicks on the
 * start and pause toggles to clickIniciar and clickPausa. Required views that are missing or of
 * the wrong type fail at bind time. The clicked views are kept so unbind can detach their
 * listeners.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AlertasConduccionFragment_ViewBinding implements Unbinder {
  private AlertasConduccionFragment target;

  private View viewIniciar;

  private View viewPausar;

  @UiThread
  public AlertasConduccionFragment_ViewBinding(final AlertasConduccionFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iniciar, "field 'iniciar' and method 'clickIniciar'");
    target.iniciar = Utils.castView(view, R.id.iniciar, "field 'iniciar'", ToggleButton.class);
    viewIniciar = view;
    // ButterKnife's debouncing listener lets only one of several clicks that arrive together reach
    // clickIniciar.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIniciar();
      }
    });
    view = Utils.findRequiredView(source, R.id.pausar, "field 'pausar' and method 'clickPausa'");
    target.pausar = Utils.castView(view, R.id.pausar, "field 'pausar'", ToggleButton.class);
    viewPausar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPausa();
      }
    });
    target.horas = Utils.findRequiredViewAsType(source, R.id.horas, "field 'horas'", NumberPicker.class);
    target.minutos = Utils.findRequiredViewAsType(source, R.id.minutos, "field 'minutos'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertasConduccionFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iniciar = null;
    target.pausar = null;
    target.horas = null;
    target.minutos = null;

    // Removing the click listeners drops the references to the target fragment that the anonymous
    // listeners hold.
    viewIniciar.setOnClickListener(null);
    viewIniciar = null;
    viewPausar.setOnClickListener(null);
    viewPausar = null;
  }
}
