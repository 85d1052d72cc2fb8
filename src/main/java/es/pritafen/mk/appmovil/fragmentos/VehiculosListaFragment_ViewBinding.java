/*
 * Binds the list, add button and placeholder of VehiculosListaFragment from its inflated view, and
 * sends add-button clicks to onClickAnadirVehiculo. unbind clears these fields and removes the
 * listener, and may run only once.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class VehiculosListaFragment_ViewBinding implements Unbinder {
  private VehiculosListaFragment target;

  /**
   * Kept apart from the fragment field so unbind can still detach the listener after nulling that
   * field.
   */
  private View viewBtAnadirVehiculo;

  public VehiculosListaFragment_ViewBinding(final VehiculosListaFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btAnadirVehiculo, "field 'btAnadirVehiculo' and method 'onClickAnadirVehiculo'");
    target.btAnadirVehiculo = Utils.castView(view, R.id.btAnadirVehiculo, "field 'btAnadirVehiculo'", Button.class);
    viewBtAnadirVehiculo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAnadirVehiculo();
      }
    });
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.placeholder, "field 'placeholder'", TextView.class);
  }

  @Override
  public void unbind() {
    VehiculosListaFragment target = this.target;
    // Throws on a second call because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btAnadirVehiculo = null;
    target.placeholder = null;

    // Removing the listener drops its captured reference to the fragment.
    viewBtAnadirVehiculo.setOnClickListener(null);
    viewBtAnadirVehiculo = null;
  }
}
