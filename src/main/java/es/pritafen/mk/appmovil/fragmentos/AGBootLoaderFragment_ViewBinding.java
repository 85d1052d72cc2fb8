/*
 * Links the bootloader result fragment to its layout. The constructor looks up the accept button,
 * the image and the title by id and stores them in the fragment's fields, and it sends clicks on
 * the button to the fragment's aceptar method. unbind later clears those fields and the click
 * listener. Binding needs the inflated view, and unbind may run only once.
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

public class AGBootLoaderFragment_ViewBinding implements Unbinder {
  private AGBootLoaderFragment target;

  private View aceptarView;

  @UiThread
  public AGBootLoaderFragment_ViewBinding(final AGBootLoaderFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, because this one view serves as
    // the aceptar field and as the aceptar click handler.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    AGBootLoaderFragment target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aceptar = null;
    target.imagen = null;
    target.titulo = null;

    aceptarView.setOnClickListener(null);
    aceptarView = null;
  }
}
