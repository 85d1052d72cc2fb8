/*
 * Binds the fragment's progress ring and cancel button to the views with those ids under the given
 * root. Clicks on the cancel button go to cuandoCancelar through a debouncing listener, which
 * skips rapid repeat clicks. unbind clears those fields and the listener, and it can succeed only
 * once for each binding.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class EnvioDeclaracionFragment_ViewBinding implements Unbinder {
  private EnvioDeclaracionFragment target;

  private View vistaCancelar;

  @UiThread
  public EnvioDeclaracionFragment_ViewBinding(final EnvioDeclaracionFragment target, View source) {
    this.target = target;

    View view;
    target.aro = Utils.findRequiredViewAsType(source, R.id.aroprogreso, "field 'aro'", ImageView.class);
    // findRequiredView fails when the id is missing, so the layout must contain both views.
    view = Utils.findRequiredView(source, R.id.cancelar, "field 'botonCancelar' and method 'cuandoCancelar'");
    target.botonCancelar = view;
    vistaCancelar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cuandoCancelar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnvioDeclaracionFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws IllegalStateException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.aro = null;
    target.botonCancelar = null;

    // Removing the listener stops clicks from reaching a fragment that is no longer bound.
    vistaCancelar.setOnClickListener(null);
    vistaCancelar = null;
  }
}
