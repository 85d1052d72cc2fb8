/*
 * Connects the four EditText fields of MiTallerFragment, the province field's editor action and
 * the accept button to the fragment, and undoes all of it in unbind. The constructor looks up each
 * view by id and throws if a view is missing or has the wrong type. unbind may run only once, and
 * afterwards the fragment's fields are null again.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class MiTallerFragment_ViewBinding implements Unbinder {
  private MiTallerFragment target;

  /**
   * Kept so that unbind can remove the editor-action listener installed on this view.
   */
  private View viewEntradaProvincia;

  private View viewBotonAceptar;

  @UiThread
  public MiTallerFragment_ViewBinding(final MiTallerFragment target, View source) {
    this.target = target;

    View view;
    target.nombre = Utils.findRequiredViewAsType(source, R.id.entrada_nombre, "field 'nombre'", EditText.class);
    target.direccion = Utils.findRequiredViewAsType(source, R.id.entrada_direccion, "field 'direccion'", EditText.class);
    target.poblacion = Utils.findRequiredViewAsType(source, R.id.entrada_poblacion, "field 'poblacion'", EditText.class);
    view = Utils.findRequiredView(source, R.id.entrada_provincia, "field 'provincia' and method 'finEntrada'");
    target.provincia = Utils.castView(view, R.id.entrada_provincia, "field 'provincia'", EditText.class);
    viewEntradaProvincia = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.finEntrada(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.boton_aceptar, "method 'cuandoAceptar'");
    viewBotonAceptar = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run cuandoAceptar twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cuandoAceptar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MiTallerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nombre = null;
    target.direccion = null;
    target.poblacion = null;
    target.provincia = null;

    ((TextView) viewEntradaProvincia).setOnEditorActionListener(null);
    viewEntradaProvincia = null;
    viewBotonAceptar.setOnClickListener(null);
    viewBotonAceptar = null;
  }
}
