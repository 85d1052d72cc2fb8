/*
 * Binds the legal-text WebView and the acceptance checkbox of AvisoLegalAGFragment by view id,
 * failing at bind time if a required view is missing or of the wrong type, and clears both fields
 * on unbind.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AvisoLegalAGFragment_ViewBinding implements Unbinder {
  private AvisoLegalAGFragment target;

  @UiThread
  public AvisoLegalAGFragment_ViewBinding(AvisoLegalAGFragment target, View source) {
    this.target = target;

    target.aceptaCondiciones = Utils.findRequiredViewAsType(source, R.id.acepta_condiciones_ag, "field 'aceptaCondiciones'", CompoundButton.class);
    target.tvAvisoLegal = Utils.findRequiredViewAsType(source, R.id.aviso_legal_text, "field 'tvAvisoLegal'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvisoLegalAGFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of clearing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aceptaCondiciones = null;
    target.tvAvisoLegal = null;
  }
}
