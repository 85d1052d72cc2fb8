/*
 * Binds the calibration error fragment. The accept button, image, title and message views are
 * looked up by id in the inflated layout and assigned to the fragment. A click on the button is
 * forwarded to aceptar, which finishes the activity. unbind reverses this once, setting each field
 * to null and removing the listener.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AGErrorFragment_ViewBinding implements Unbinder {
  private AGErrorFragment target;

  private View aceptarView;

  @UiThread
  public AGErrorFragment_ViewBinding(final AGErrorFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.boton_aceptar, "field 'aceptar' and method 'aceptar'");
    target.aceptar = Utils.castView(view, R.id.boton_aceptar, "field 'aceptar'", Button.class);
    aceptarView = view;
    // The anonymous listener holds a reference to target, so unbind clears it from the button to
    // release the fragment.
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
  @CallSuper
  public void unbind() {
    AGErrorFragment target = this.target;
    // A repeated unbind is rejected here, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aceptar = null;
    target.imagen = null;
    target.titulo = null;
    target.mensaje = null;

    aceptarView.setOnClickListener(null);
    aceptarView = null;
  }
}
