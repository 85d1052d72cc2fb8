/*
 * Binds TallerActualFragment's two containers, label and modify button to views in its layout, and
 * routes taps on the modify and other-taller buttons to modificarDatos and otroTaller. The
 * constructor runs on the UI thread with the fragment's root view, and unbind then clears the
 * fields and both listeners once.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class TallerActualFragment_ViewBinding implements Unbinder {
  private TallerActualFragment target;

  /**
   * The two button views are also held here, so unbind can remove their listeners after the
   * fragment's own fields are nulled.
   */
  private View viewBotonModificar;

  private View viewBotonOtrotaller;

  @UiThread
  public TallerActualFragment_ViewBinding(final TallerActualFragment target, View source) {
    this.target = target;

    View view;
    target.contenedorInferior = Utils.findRequiredViewAsType(source, R.id.contenedor_chapapintura, "field 'contenedorInferior'", ViewGroup.class);
    target.contenedorSuperior = Utils.findRequiredViewAsType(source, R.id.contenedor_superior, "field 'contenedorSuperior'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.boton_modificar, "field 'botonModificar' and method 'modificarDatos'");
    target.botonModificar = view;
    viewBotonModificar = view;
    // DebouncingOnClickListener ignores further taps that come in quick succession, so a rapid
    // double tap posts a single event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modificarDatos();
      }
    });
    target.etiqueta = Utils.findRequiredViewAsType(source, R.id.etiqueta, "field 'etiqueta'", TextView.class);
    // The other-taller button has no field in the fragment; only this binding keeps it, for its
    // listener.
    view = Utils.findRequiredView(source, R.id.boton_otrotaller, "method 'otroTaller'");
    viewBotonOtrotaller = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otroTaller();
      }
    });
  }

  @Override
  public void unbind() {
    TallerActualFragment target = this.target;
    // The target is cleared first, so a second unbind throws rather than clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contenedorInferior = null;
    target.contenedorSuperior = null;
    target.botonModificar = null;
    target.etiqueta = null;

    // Removing the listeners stops a tap on a kept view from calling into a fragment whose
    // bindings are gone.
    viewBotonModificar.setOnClickListener(null);
    viewBotonModificar = null;
    viewBotonOtrotaller.setOnClickListener(null);
    viewBotonOtrotaller = null;
  }
}
