/*
 * Binds SolicitarLlamadaFragment to its inflated layout: it finds the two TextViews and the two
 * buttons, routes the button clicks to llamar and lellamamos, and unbind undoes all of this.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class SolicitarLlamadaFragment_ViewBinding implements Unbinder {
  private SolicitarLlamadaFragment target;

  private View viewBotonLlamar;

  private View viewBotonLellamamos;

  public SolicitarLlamadaFragment_ViewBinding(final SolicitarLlamadaFragment target,
      View source) {
    this.target = target;

    View view;
    target.posicion = Utils.findRequiredViewAsType(source, R.id.posicion, "field 'posicion'", TextView.class);
    target.direccion = Utils.findRequiredViewAsType(source, R.id.direccion, "field 'direccion'", TextView.class);
    // findRequiredView throws if the id is missing, so both buttons must exist in the layout.
    view = Utils.findRequiredView(source, R.id.boton_llamar, "method 'llamar'");
    viewBotonLlamar = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap calls llamar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llamar();
      }
    });
    view = Utils.findRequiredView(source, R.id.boton_lellamamos, "method 'lellamamos'");
    viewBotonLellamamos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lellamamos();
      }
    });
  }

  @Override
  public void unbind() {
    SolicitarLlamadaFragment target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.posicion = null;
    target.direccion = null;

    // Removing the listeners drops the references to target that the anonymous listeners hold.
    viewBotonLlamar.setOnClickListener(null);
    viewBotonLlamar = null;
    viewBotonLellamamos.setOnClickListener(null);
    viewBotonLellamamos = null;
  }
}
