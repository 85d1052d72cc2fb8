/*
 * Binds the fragment's WebView field to the view with the matching id. unbind sets the field back
 * to null, and unbinding twice throws IllegalStateException.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class InformacionAGFragment_ViewBinding implements Unbinder {
  private InformacionAGFragment target;

  public InformacionAGFragment_ViewBinding(InformacionAGFragment target, View source) {
    this.target = target;

    target.contenido = Utils.findRequiredViewAsType(source, R.id.ayuda_auto_guardian, "field 'contenido'", WebView.class);
  }

  @Override
  public void unbind() {
    InformacionAGFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contenido = null;
  }
}
