/*
 * Fills the annotated view fields of AvisoLegalActivity by resource id and sends clicks on the
 * continue button to its onClick. The binding keeps the target and the clicked view so that unbind
 * can clear both. unbind may run only once.
 */
package es.pritafen.mk.appmovil.videoIntervencion.layout;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AvisoLegalActivity_ViewBinding implements Unbinder {
  private AvisoLegalActivity target;

  private View viewBotonContinuar;

  public AvisoLegalActivity_ViewBinding(AvisoLegalActivity target) {
    // With no root given, the views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AvisoLegalActivity_ViewBinding(final AvisoLegalActivity target, View source) {
    this.target = target;

    View view;
    target.tvAvisoLegal = Utils.findRequiredViewAsType(source, R.id.aviso_legal_text, "field 'tvAvisoLegal'", WebView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.acepta_condiciones_ag, "field 'checkBox'", CheckBox.class);
    // The button is looked up once and reused both as the field and as the click source; the
    // description string names both uses for the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.boton_continuar, "field 'continuar' and method 'onClick'");
    target.continuar = Utils.castView(view, R.id.boton_continuar, "field 'continuar'", Button.class);
    viewBotonContinuar = view;
    // The debouncing listener delivers a click to target.onClick, which is the activity's check of
    // the box.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    AvisoLegalActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAvisoLegal = null;
    target.checkBox = null;
    target.continuar = null;

    // The listener is removed as well as the fields cleared, so the button no longer calls into
    // the activity.
    viewBotonContinuar.setOnClickListener(null);
    viewBotonContinuar = null;
  }
}
