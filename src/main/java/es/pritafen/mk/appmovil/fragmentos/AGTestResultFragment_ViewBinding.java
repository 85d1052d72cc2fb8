/*
 * Binds AGTestResultFragment's views: the accept button, whose debounced clicks call aceptar, plus
 * the image, title and message text fields, all required in the layout. unbind may run only once.
 * It nulls the four fields and removes the button's listener, which is the one view kept here for
 * that purpose.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AGTestResultFragment_ViewBinding implements Unbinder {
  private AGTestResultFragment target;

  private View aceptarView;

  public AGTestResultFragment_ViewBinding(final AGTestResultFragment target, View source) {
    this.target = target;

    View view;
    // The button is looked up once and reused for both the field and its click listener.
    view = Utils.findRequiredView(source, R.id.boton_aceptar, "field 'aceptar' and method 'aceptar'");
    target.aceptar = Utils.castView(view, R.id.boton_aceptar, "field 'aceptar'", Button.class);
    aceptarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aceptar();
      }
    });
    target.imagen = Utils.findRequiredViewAsType(source, R.id.imageView3, "field 'imagen'", ImageView.class);
    target.titulo = Utils.findRequiredViewAsType(source, R.id.titulo, "field 'titulo'", TextView.class);
    target.mensaje = Utils.findRequiredViewAsType(source, R.id.mensaje, "field 'mensaje'", TextView.class);
  }

  @Override
  public void unbind() {
    AGTestResultFragment target = this.target;
    // Repeated unbind is rejected with an exception rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aceptar = null;
    target.imagen = null;
    target.titulo = null;
    target.mensaje = null;

    // Removing the listener drops the reference from the button back to the fragment.
    aceptarView.setOnClickListener(null);
    aceptarView = null;
  }
}
