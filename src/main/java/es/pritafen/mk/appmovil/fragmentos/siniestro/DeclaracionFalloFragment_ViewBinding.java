/*
 * Routes clicks on the iravisos view to iraAvisos of DeclaracionFalloFragment, dropping a second
 * click that arrives almost at once. No fields of the fragment are assigned. unbind only detaches
 * that listener, and it throws if called twice.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class DeclaracionFalloFragment_ViewBinding implements Unbinder {
  private DeclaracionFalloFragment target;

  private View viewIravisos;

  @UiThread
  public DeclaracionFalloFragment_ViewBinding(final DeclaracionFalloFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, naming iraAvisos in the message.
    view = Utils.findRequiredView(source, R.id.iravisos, "method 'iraAvisos'");
    viewIravisos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iraAvisos();
      }
    });
  }

  @Override
  public void unbind() {
    DeclaracionFalloFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    viewIravisos.setOnClickListener(null);
    viewIravisos = null;
  }
}
