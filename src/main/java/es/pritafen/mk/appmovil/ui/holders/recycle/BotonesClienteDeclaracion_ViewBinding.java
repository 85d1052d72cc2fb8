/*
 * Connects the two buttons of a BotonesClienteDeclaracion row to its click methods and undoes that
 * on unbind. The constructor looks up both views in the row, and both must exist. It keeps them so
 * that unbind can remove the listeners and drop every reference.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class BotonesClienteDeclaracion_ViewBinding implements Unbinder {
  private BotonesClienteDeclaracion target;

  /**
   * Kept only so that unbind can remove this view's listener.
   */
  private View viewBotonNoencuentro;

  private View viewBotonMastarde;

  public BotonesClienteDeclaracion_ViewBinding(final BotonesClienteDeclaracion target, View source) {
    this.target = target;

    View view;
    // Throws an exception that names the method if the layout lacks this view.
    view = Utils.findRequiredView(source, R.id.boton_noencuentro, "method 'insercionManualApretado'");
    viewBotonNoencuentro = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been handled, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.insercionManualApretado();
      }
    });
    view = Utils.findRequiredView(source, R.id.boton_mastarde, "method 'masTardeApretado'");
    viewBotonMastarde = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.masTardeApretado();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBotonNoencuentro.setOnClickListener(null);
    viewBotonNoencuentro = null;
    viewBotonMastarde.setOnClickListener(null);
    viewBotonMastarde = null;
  }
}
