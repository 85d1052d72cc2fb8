/*
 * Connects DatosContrarioFragment to its layout. It looks up three views by id and assigns them to
 * the fragment's fields, routes editor actions on the phone field to accionEditor, and routes
 * clicks on the insurer label to cambiarCompania. unbind undoes all of this and may be called only
 * once.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inqbarna.commonwidgets.KbCloseDetectEditText;

import es.pritafen.mk.appmovil.R;

public class DatosContrarioFragment_ViewBinding implements Unbinder {
  private DatosContrarioFragment target;

  private View viewEntradaTelefonoContrario;

  private View viewCompaniaContrario;

  @UiThread
  public DatosContrarioFragment_ViewBinding(final DatosContrarioFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted text names the
    // field and method in that error. castView likewise fails if the view is not a
    // KbCloseDetectEditText.
    view = Utils.findRequiredView(source, R.id.entrada_telefono_contrario, "field 'telContrario' and method 'accionEditor'");
    target.telContrario = Utils.castView(view, R.id.entrada_telefono_contrario, "field 'telContrario'", KbCloseDetectEditText.class);
    viewEntradaTelefonoContrario = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The KeyEvent is dropped, so the fragment sees only the view and the action id, and its
        // return value decides whether the event is consumed.
        return target.accionEditor(p0, p1);
      }
    });
    target.matContrario = Utils.findRequiredViewAsType(source, R.id.entrada_matricula_contrario, "field 'matContrario'", KbCloseDetectEditText.class);
    view = Utils.findRequiredView(source, R.id.compania_contrario, "field 'compContrario' and method 'cambiarCompania'");
    target.compContrario = Utils.castView(view, R.id.compania_contrario, "field 'compContrario'", TextView.class);
    viewCompaniaContrario = view;
    // A second click that arrives almost at once is dropped, so the picker is not launched twice
    // by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cambiarCompania();
      }
    });
  }

  @Override
  public void unbind() {
    DatosContrarioFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no views after its view is destroyed, and
    // removing the listeners leaves the views with no path back to the fragment.
    target.telContrario = null;
    target.matContrario = null;
    target.compContrario = null;

    ((TextView) viewEntradaTelefonoContrario).setOnEditorActionListener(null);
    viewEntradaTelefonoContrario = null;
    viewCompaniaContrario.setOnClickListener(null);
    viewCompaniaContrario = null;
  }
}
