/*
 * Wires the views of OcurrenciaFragment to its fields and callbacks: both option buttons send
 * check changes to opcionCambiada, and clicks on the date selector go to seleccionarFecha. The
 * constructor needs an inflated layout that contains every id, or the lookups throw. unbind
 * reverses the wiring once and throws if it is called again.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

/**
 * Binds the geo and manual options, the occurrence date view, the date selector and subcontenedor on
 * OcurrenciaFragment. Each view with a listener is also kept in a field, so unbind can detach it.
 */
public class OcurrenciaFragment_ViewBinding implements Unbinder {
  private OcurrenciaFragment target;

  private View viewOpcionGeo;

  private View viewOpcionManual;

  private View viewFechaSelector;

  @UiThread
  public OcurrenciaFragment_ViewBinding(final OcurrenciaFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.opcion_geo, "field 'opcionGeo' and method 'opcionCambiada'");
    target.opcionGeo = Utils.castView(view, R.id.opcion_geo, "field 'opcionGeo'", CompoundButton.class);
    viewOpcionGeo = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean value) {
        target.opcionCambiada(button, value);
      }
    });
    view = Utils.findRequiredView(source, R.id.opcion_manual, "field 'opcionManual' and method 'opcionCambiada'");
    target.opcionManual = Utils.castView(view, R.id.opcion_manual, "field 'opcionManual'", CompoundButton.class);
    viewOpcionManual = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean value) {
        target.opcionCambiada(button, value);
      }
    });
    // fechaOcurrencia and subcontenedor get no listener, so they are not kept in fields here and
    // unbind only nulls them on the fragment.
    target.fechaOcurrencia = Utils.findRequiredViewAsType(source, R.id.fecha_ocurrencia, "field 'fechaOcurrencia'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fecha_selector, "method 'seleccionarFecha'");
    viewFechaSelector = view;
    // Clicks on the selector are debounced, so a quick double tap runs seleccionarFecha only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seleccionarFecha();
      }
    });
    target.subcontenedor = Utils.findRequiredViewAsType(source, R.id.subcontenedor, "field 'subcontenedor'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OcurrenciaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above rather than touching
    // the views again.
    this.target = null;

    target.opcionGeo = null;
    target.opcionManual = null;
    target.fechaOcurrencia = null;
    target.subcontenedor = null;

    ((CompoundButton) viewOpcionGeo).setOnCheckedChangeListener(null);
    viewOpcionGeo = null;
    ((CompoundButton) viewOpcionManual).setOnCheckedChangeListener(null);
    viewOpcionManual = null;
    viewFechaSelector.setOnClickListener(null);
    viewFechaSelector = null;
  }
}
