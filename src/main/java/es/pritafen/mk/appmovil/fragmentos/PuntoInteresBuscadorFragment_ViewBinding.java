/*
 * Connects the search fragment's fields to the views of its inflated layout and wires its click
 * handlers, then undoes both in unbind. The constructor looks up each required view by id in
 * source and casts it where the field has a narrower type. It stores each view on target, and for
 * clickable views it also keeps a private reference so unbind can detach the listener later.
 * unbind works once: it nulls target first, so a second call throws IllegalStateException. Both
 * the especialidad text and its enclosing linear layout send taps to the same
 * buscarPorEspecialidad method.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inqbarna.commonwidgets.KbCloseDetectEditText;

import es.pritafen.mk.appmovil.R;

public class PuntoInteresBuscadorFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null means the bindings were already
   * cleared.
   */
  private PuntoInteresBuscadorFragment target;

  /**
   * Each click field keeps the exact view that received a listener, so unbind can remove it after
   * the fragment's own fields have been nulled.
   */
  private View clickBuscarEspecialidad;

  private View clickBorrarEspecialidad;

  private View clickBorrarNombre;

  private View clickBorrarPoblacion;

  private View clickBorrarProvincia;

  private View clickBorrarDireccion;

  private View clickBorrarCp;

  private View clickLinearLayoutEspecialidad;

  public PuntoInteresBuscadorFragment_ViewBinding(final PuntoInteresBuscadorFragment target,
      View source) {
    this.target = target;

    // The required lookups throw if source has no view with that id; the quoted text only names
    // the field or method in that error.
    target.lista = Utils.findRequiredViewAsType(source, R.id.listViewPOI, "field 'lista'", RecyclerView.class);
    target.progreso = Utils.findRequiredView(source, R.id.indicador_progreso, "field 'progreso'");
    // view is reused for every clickable lookup, and each block stores it before the next lookup
    // overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.buscar_especialidad, "field 'buscarEspecialidad' and method 'buscarPorEspecialidad'");
    // castView throws with the given description if the found view is not a TextView, so a layout
    // change to that widget's class fails at bind time.
    target.buscarEspecialidad = Utils.castView(view, R.id.buscar_especialidad, "field 'buscarEspecialidad'", TextView.class);
    clickBuscarEspecialidad = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarPorEspecialidad();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrar_especialidad, "field 'borrarEspecialidad' and method 'borrarEspecialdiad'");
    // The clear buttons are kept as plain View with no cast, so any widget type in the layout is
    // accepted.
    target.borrarEspecialidad = view;
    clickBorrarEspecialidad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.borrarEspecialdiad();
      }
    });
    // The five text inputs are bound without listeners and must be KbCloseDetectEditText in the
    // layout.
    target.buscarNombre = Utils.findRequiredViewAsType(source, R.id.buscar_nombre, "field 'buscarNombre'", KbCloseDetectEditText.class);
    target.buscarPoblacion = Utils.findRequiredViewAsType(source, R.id.buscar_poblacion, "field 'buscarPoblacion'", KbCloseDetectEditText.class);
    target.buscarProvincia = Utils.findRequiredViewAsType(source, R.id.buscar_provincia, "field 'buscarProvincia'", KbCloseDetectEditText.class);
    target.buscarDireccion = Utils.findRequiredViewAsType(source, R.id.buscar_direccion, "field 'buscarDireccion'", KbCloseDetectEditText.class);
    target.buscarCP = Utils.findRequiredViewAsType(source, R.id.buscar_cp, "field 'buscarCP'", KbCloseDetectEditText.class);
    view = Utils.findRequiredView(source, R.id.borrar_nombre, "field 'borrarNombre' and method 'borrarNombre'");
    target.borrarNombre = view;
    clickBorrarNombre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.borrarNombre();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrar_poblacion, "field 'borrarPoblacion' and method 'borrarPoblacion'");
    target.borrarPoblacion = view;
    clickBorrarPoblacion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.borrarPoblacion();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrar_provincia, "field 'borrarProvincia' and method 'borrarProvincia'");
    target.borrarProvincia = view;
    clickBorrarProvincia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.borrarProvincia();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrar_direccion, "field 'borrarDireccion' and method 'borrarDireccion'");
    target.borrarDireccion = view;
    clickBorrarDireccion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.borrarDireccion();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrar_cp, "field 'borrarCP' and method 'borrarCP'");
    target.borrarCP = view;
    clickBorrarCp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.borrarCP();
      }
    });
    // A second entry point for buscarPorEspecialidad: tapping the layout around the especialidad
    // field has the same effect as tapping the field itself.
    view = Utils.findRequiredView(source, R.id.linear_layout_especialidad, "field 'linearLayoutEspecialidad' and method 'buscarPorEspecialidad'");
    target.linearLayoutEspecialidad = Utils.castView(view, R.id.linear_layout_especialidad, "field 'linearLayoutEspecialidad'", LinearLayout.class);
    clickLinearLayoutEspecialidad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarPorEspecialidad();
      }
    });
    // Bound as a plain View with no listener, so unbind only has to null the field.
    target.grupoBuscarDireccion = Utils.findRequiredView(source, R.id.grupo_buscar_por_direccion, "field 'grupoBuscarDireccion'");
  }

  @Override
  public void unbind() {
    PuntoInteresBuscadorFragment target = this.target;
    // Guards against a second unbind; this.target is cleared before any field so the binding
    // counts as released even if a later line throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lista = null;
    target.progreso = null;
    target.buscarEspecialidad = null;
    target.borrarEspecialidad = null;
    target.buscarNombre = null;
    target.buscarPoblacion = null;
    target.buscarProvincia = null;
    target.buscarDireccion = null;
    target.buscarCP = null;
    target.borrarNombre = null;
    target.borrarPoblacion = null;
    target.borrarProvincia = null;
    target.borrarDireccion = null;
    target.borrarCP = null;
    target.linearLayoutEspecialidad = null;
    target.grupoBuscarDireccion = null;

    // Listeners are removed through the views kept here, not through target, because target's
    // fields were set to null above.
    clickBuscarEspecialidad.setOnClickListener(null);
    clickBuscarEspecialidad = null;
    clickBorrarEspecialidad.setOnClickListener(null);
    clickBorrarEspecialidad = null;
    clickBorrarNombre.setOnClickListener(null);
    clickBorrarNombre = null;
    clickBorrarPoblacion.setOnClickListener(null);
    clickBorrarPoblacion = null;
    clickBorrarProvincia.setOnClickListener(null);
    clickBorrarProvincia = null;
    clickBorrarDireccion.setOnClickListener(null);
    clickBorrarDireccion = null;
    clickBorrarCp.setOnClickListener(null);
    clickBorrarCp = null;
    clickLinearLayoutEspecialidad.setOnClickListener(null);
    clickLinearLayoutEspecialidad = null;
  }
}
