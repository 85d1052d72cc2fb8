/*
 * Connects AlertasAnadirFragment's pickers, repetition group and two text fields to the inflated
 * layout, and wires the add button to anadirAlerta and the notice-offset row to
 * seleccionaFechaAlerta. Each lookup is by id and fails when a required view is missing. unbind
 * nulls every field and removes both click listeners, throwing if called a second time.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AlertasAnadirFragment_ViewBinding implements Unbinder {
  private AlertasAnadirFragment target;

  /**
   * Stored only so unbind can remove its click listener.
   */
  private View anadirAlertaButton;

  private View fechaAlertaButton;

  public AlertasAnadirFragment_ViewBinding(final AlertasAnadirFragment target, View source) {
    this.target = target;

    View view;
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'datePicker'", DatePicker.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    target.rgRepeticion = Utils.findRequiredViewAsType(source, R.id.rgRepeticion, "field 'rgRepeticion'", RadioGroup.class);
    target.titulo = Utils.findRequiredViewAsType(source, R.id.titulo, "field 'titulo'", TextView.class);
    target.textoAvisos = Utils.findRequiredViewAsType(source, R.id.texto_avisos, "field 'textoAvisos'", TextView.class);
    view = Utils.findRequiredView(source, R.id.anadirAlerta, "method 'anadirAlerta'");
    anadirAlertaButton = view;
    // The debouncing listener drops a further click arriving before the first is handled, so a
    // quick double tap does not add the same alert twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.anadirAlerta();
      }
    });
    view = Utils.findRequiredView(source, R.id.fecha_alerta, "method 'seleccionaFechaAlerta'");
    fechaAlertaButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seleccionaFechaAlerta();
      }
    });
  }

  @Override
  public void unbind() {
    AlertasAnadirFragment target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datePicker = null;
    target.timePicker = null;
    target.rgRepeticion = null;
    target.titulo = null;
    target.textoAvisos = null;

    anadirAlertaButton.setOnClickListener(null);
    anadirAlertaButton = null;
    fechaAlertaButton.setOnClickListener(null);
    fechaAlertaButton = null;
  }
}
