/*
 * Looks up the fragment's views in the inflated layout and assigns them to its fields. It wires
 * the matricula editor action and the send button's click to the fragment's handlers, and unbind
 * clears every field and listener again.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class LoginDebilFragment_ViewBinding implements Unbinder {
  private LoginDebilFragment target;

  private View viewMatricula;

  private View viewBotonEnviar;

  public LoginDebilFragment_ViewBinding(final LoginDebilFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.nif = Utils.findRequiredViewAsType(source, R.id.nif_tomador, "field 'nif'", EditText.class);
    view = Utils.findRequiredView(source, R.id.matricula, "field 'matr' and method 'accionEditor'");
    target.matr = Utils.castView(view, R.id.matricula, "field 'matr'", EditText.class);
    viewMatricula = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.accionEditor(p0, p1);
      }
    });
    // This uses plain findViewById, so debug is left null if the layout has no titulo view.
    target.debug = source.findViewById(R.id.titulo);
    view = Utils.findRequiredView(source, R.id.boton_enviar, "method 'envia'");
    viewBotonEnviar = view;
    // The debouncing listener ignores further taps until the main thread has handled the current
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.envia();
      }
    });
  }

  @Override
  public void unbind() {
    LoginDebilFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nif = null;
    target.matr = null;
    target.debug = null;

    ((TextView) viewMatricula).setOnEditorActionListener(null);
    viewMatricula = null;
    viewBotonEnviar.setOnClickListener(null);
    viewBotonEnviar = null;
  }
}
