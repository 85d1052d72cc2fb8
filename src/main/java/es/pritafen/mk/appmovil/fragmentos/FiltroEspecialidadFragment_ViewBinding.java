/*
 * Puts the views of a FiltroEspecialidadFragment into its fields from an inflated layout, and
 * passes every text change in the filter field to enTextoFiltroCambiado. Each lookup is required,
 * so the source view must hold all three ids. unbind undoes the wiring and may run only once.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class FiltroEspecialidadFragment_ViewBinding implements Unbinder {
  private FiltroEspecialidadFragment target;

  private View txtFiltroView;
  /**
   * The watcher is kept so unbind can remove the same instance that was added.
   */
  private TextWatcher txtFiltroTextWatcher;

  public FiltroEspecialidadFragment_ViewBinding(final FiltroEspecialidadFragment target,
      View source) {
    this.target = target;

    View view;
    target.lvFiltro = Utils.findRequiredViewAsType(source, R.id.lvFiltroEspecialidades, "field 'lvFiltro'", ListView.class);
    view = Utils.findRequiredView(source, R.id.etTextoFiltro, "field 'txtFiltro' and method 'enTextoFiltroCambiado'");
    target.txtFiltro = Utils.castView(view, R.id.etTextoFiltro, "field 'txtFiltro'", TextView.class);
    // The raw view is kept because unbind clears the fragment's field before it detaches the
    // watcher.
    txtFiltroView = view;
    txtFiltroTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only this callback forwards anything. Its first argument is the whole current text, not
        // just the changed part.
        target.enTextoFiltroCambiado(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(txtFiltroTextWatcher);
    target.txtSinResultados = Utils.findRequiredViewAsType(source, R.id.txtPlaceHolderSinResultados, "field 'txtSinResultados'", TextView.class);
  }

  @Override
  public void unbind() {
    FiltroEspecialidadFragment target = this.target;
    // A null target marks bindings that are already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvFiltro = null;
    target.txtFiltro = null;
    target.txtSinResultados = null;

    ((TextView) txtFiltroView).removeTextChangedListener(txtFiltroTextWatcher);
    txtFiltroTextWatcher = null;
    txtFiltroView = null;
  }
}
