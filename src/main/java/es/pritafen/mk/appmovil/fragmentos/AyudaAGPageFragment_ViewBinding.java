/*
 * Binds the WebView with id contenido to the target fragment's contenido field, and nulls that
 * field on unbind.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AyudaAGPageFragment_ViewBinding implements Unbinder {
  private AyudaAGPageFragment target;

  public AyudaAGPageFragment_ViewBinding(AyudaAGPageFragment target, View source) {
    this.target = target;

    target.contenido = Utils.findRequiredViewAsType(source, R.id.contenido, "field 'contenido'", WebView.class);
  }

  @Override
  public void unbind() {
    AyudaAGPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing means a repeated unbind throws on the check above.
    this.target = null;

    target.contenido = null;
  }
}
