/*
 * Binds the two EditText fields and routes clicks on the send button to enviar. unbind clears the
 * fields, detaches the listener and throws if called twice.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class LeLlamamosFragment_ViewBinding implements Unbinder {
  private LeLlamamosFragment target;

  /**
   * Kept so that unbind can remove the click listener, which holds a reference to the fragment.
   */
  private View viewBotonEnviar;

  public LeLlamamosFragment_ViewBinding(final LeLlamamosFragment target, View source) {
    this.target = target;

    View view;
    target.numTelf = Utils.findRequiredViewAsType(source, R.id.num_telf, "field 'numTelf'", EditText.class);
    target.etNombre = Utils.findRequiredViewAsType(source, R.id.et_nombre, "field 'etNombre'", EditText.class);
    view = Utils.findRequiredView(source, R.id.boton_enviar, "method 'enviar'");
    viewBotonEnviar = view;
    // ButterKnife's debouncing listener drops clicks that follow too soon after a handled one, so
    // a double tap does not send the request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enviar();
      }
    });
  }

  @Override
  public void unbind() {
    LeLlamamosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numTelf = null;
    target.etNombre = null;

    viewBotonEnviar.setOnClickListener(null);
    viewBotonEnviar = null;
  }
}
