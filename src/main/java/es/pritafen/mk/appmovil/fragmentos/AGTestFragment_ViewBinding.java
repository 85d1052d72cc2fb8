/*
 * Binds AGTestFragment's start-test button: the constructor stores the button in the fragment's
 * field and routes debounced clicks to clickIniciar. unbind may run once; it clears the field and
 * removes the listener, since the listener holds the fragment.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AGTestFragment_ViewBinding implements Unbinder {
  private AGTestFragment target;

  private View iniciarTestView;

  public AGTestFragment_ViewBinding(final AGTestFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iniciar_test, "field 'iniciarTest' and method 'clickIniciar'");
    target.iniciarTest = Utils.castView(view, R.id.iniciar_test, "field 'iniciarTest'", Button.class);
    iniciarTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIniciar();
      }
    });
  }

  @Override
  public void unbind() {
    AGTestFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iniciarTest = null;

    iniciarTestView.setOnClickListener(null);
    iniciarTestView = null;
  }
}
