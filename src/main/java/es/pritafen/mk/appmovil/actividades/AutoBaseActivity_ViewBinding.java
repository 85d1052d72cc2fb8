/*
 * Wires AutoBaseActivity's vehiculoContainer view into its contenedorVehiculo field and sends
 * clicks on that view to onVehiculoContainerClicado. This is the binding that
 * ButterKnife.bind(this) in the activity's onCreate applies. unbind clears the field and the
 * listener and can run once; a second call throws.
 */
package es.pritafen.mk.appmovil.actividades;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AutoBaseActivity_ViewBinding implements Unbinder {
  private AutoBaseActivity target;

  private View viewVehiculoContainer;

  public AutoBaseActivity_ViewBinding(AutoBaseActivity target) {
    // This form searches for the view in the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AutoBaseActivity_ViewBinding(final AutoBaseActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of another type fails here, with a message naming the field and the
    // method it feeds.
    view = Utils.findRequiredView(source, R.id.vehiculoContainer, "field 'contenedorVehiculo' and method 'onVehiculoContainerClicado'");
    target.contenedorVehiculo = Utils.castView(view, R.id.vehiculoContainer, "field 'contenedorVehiculo'", TextView.class);
    viewVehiculoContainer = view;
    // Clicks go through ButterKnife's debouncing listener before reaching the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVehiculoContainerClicado();
      }
    });
  }

  @Override
  public void unbind() {
    AutoBaseActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contenedorVehiculo = null;

    viewVehiculoContainer.setOnClickListener(null);
    viewVehiculoContainer = null;
  }
}
