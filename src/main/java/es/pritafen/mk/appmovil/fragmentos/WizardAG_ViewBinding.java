/*
 * Connects WizardAG's layout to its fields: the indicator group plus the back, forward and finish
 * views. Each of the three buttons gets a debounced click listener that calls irAtras, irAdelante
 * or finalizaProceso. A missing required id makes the constructor fail. unbind clears the fields
 * and removes all three listeners.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class WizardAG_ViewBinding implements Unbinder {
  private WizardAG target;

  /**
   * The three buttons are also kept here, since unbind clears the target's fields before it
   * removes the listeners.
   */
  private View viewAtras;

  private View viewAdelante;

  private View viewFin;

  public WizardAG_ViewBinding(final WizardAG target, View source) {
    this.target = target;

    View view;
    target.indicadores = Utils.findRequiredViewAsType(source, R.id.indicadores, "field 'indicadores'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.atras, "field 'atras' and method 'irAtras'");
    target.atras = view;
    viewAtras = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.irAtras();
      }
    });
    view = Utils.findRequiredView(source, R.id.adelante, "field 'adelante' and method 'irAdelante'");
    target.adelante = view;
    viewAdelante = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.irAdelante();
      }
    });
    view = Utils.findRequiredView(source, R.id.fin, "field 'fin' and method 'finalizaProceso'");
    target.fin = view;
    viewFin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finalizaProceso();
      }
    });
  }

  @Override
  public void unbind() {
    WizardAG target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicadores = null;
    target.atras = null;
    target.adelante = null;
    target.fin = null;

    viewAtras.setOnClickListener(null);
    viewAtras = null;
    viewAdelante.setOnClickListener(null);
    viewAdelante = null;
    viewFin.setOnClickListener(null);
    viewFin = null;
  }
}
