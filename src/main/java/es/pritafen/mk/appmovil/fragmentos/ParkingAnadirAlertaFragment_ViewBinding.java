/*
 * Binds the time picker and the three alert buttons to the fragment's fields and routes each
 * button's click to its handler. unbind clears all four fields and the three click listeners.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class ParkingAnadirAlertaFragment_ViewBinding implements Unbinder {
  private ParkingAnadirAlertaFragment target;

  private View viewAnadirAlerta;

  private View viewModificarAlerta;

  private View viewEliminarAlerta;

  public ParkingAnadirAlertaFragment_ViewBinding(final ParkingAnadirAlertaFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required and throws if the id is missing, naming the field or method in the
    // message.
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    // The same view serves as the field and as the click source, so the fragment's visibility
    // changes apply to the button that sends the click.
    view = Utils.findRequiredView(source, R.id.anadirAlerta, "field 'activar' and method 'anadirAlerta'");
    target.activar = view;
    viewAnadirAlerta = view;
    // Debouncing ignores further taps until the main thread has handled the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.anadirAlerta();
      }
    });
    view = Utils.findRequiredView(source, R.id.modificarAlerta, "field 'modificar' and method 'modificarAlerta'");
    target.modificar = view;
    viewModificarAlerta = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modificarAlerta();
      }
    });
    view = Utils.findRequiredView(source, R.id.eliminarAlerta, "field 'eliminar' and method 'eliminarAlerta'");
    target.eliminar = view;
    viewEliminarAlerta = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eliminarAlerta();
      }
    });
  }

  @Override
  public void unbind() {
    ParkingAnadirAlertaFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePicker = null;
    target.activar = null;
    target.modificar = null;
    target.eliminar = null;

    // Listeners are removed before the references are dropped, so the views no longer point at the
    // fragment.
    viewAnadirAlerta.setOnClickListener(null);
    viewAnadirAlerta = null;
    viewModificarAlerta.setOnClickListener(null);
    viewModificarAlerta = null;
    viewEliminarAlerta.setOnClickListener(null);
    viewEliminarAlerta = null;
  }
}
