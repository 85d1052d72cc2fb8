/*
 * Links PosteriorCancelarAGFragment's button and title fields and its OK click handler to the
 * layout, and unbind removes them. The constructor throws if either view is missing from the
 * layout.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class PosteriorCancelarAGFragment_ViewBinding implements Unbinder {
  private PosteriorCancelarAGFragment target;

  private View viewBotonOk;

  public PosteriorCancelarAGFragment_ViewBinding(final PosteriorCancelarAGFragment target,
      View source) {
    this.target = target;

    View view;
    // One lookup of boton_ok serves both the fin field and the click listener, and the message
    // names both if the id is absent.
    view = Utils.findRequiredView(source, R.id.boton_ok, "field 'fin' and method 'onClick'");
    target.fin = Utils.castView(view, R.id.boton_ok, "field 'fin'", Button.class);
    viewBotonOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.contenido = Utils.findRequiredViewAsType(source, R.id.titulo, "field 'contenido'", TextView.class);
  }

  @Override
  public void unbind() {
    PosteriorCancelarAGFragment target = this.target;
    // Calling unbind twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fin = null;
    target.contenido = null;

    viewBotonOk.setOnClickListener(null);
    viewBotonOk = null;
  }
}
