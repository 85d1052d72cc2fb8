/*
 * Binds a DescripcionFragment to its description EditText, info label and two photo buttons, and
 * forwards user events to it. Clicks on either photo button go to fotos1, and finished text edits
 * go to textoCambiado. The constructor attaches the listeners, and unbind detaches them and clears
 * the fragment's fields. A second unbind throws.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class DescripcionFragment_ViewBinding implements Unbinder {
  private DescripcionFragment target;

  private View vistaFotos1;

  private View vistaFotos2;

  /**
   * The exact watcher instance is kept because removeTextChangedListener needs that same object to
   * detach it.
   */
  private TextWatcher entradaWatcher;

  private View vistaEntrada;

  public DescripcionFragment_ViewBinding(final DescripcionFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_fotos1, "field 'botonFotos1' and method 'fotos1'");
    target.botonFotos1 = Utils.castView(view, R.id.btn_fotos1, "field 'botonFotos1'", Button.class);
    vistaFotos1 = view;
    // Both buttons call fotos1 with the clicked view, and fotos1 tells them apart by id. The
    // debouncing listener filters rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View vista) {
        target.fotos1(vista);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fotos2, "field 'botonFotos2' and method 'fotos1'");
    target.botonFotos2 = Utils.castView(view, R.id.btn_fotos2, "field 'botonFotos2'", Button.class);
    vistaFotos2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View vista) {
        target.fotos1(vista);
      }
    });
    target.extraInfo = Utils.findRequiredViewAsType(source, R.id.extra_info, "field 'extraInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.entrada_desc, "field 'entrada' and method 'textoCambiado'");
    target.entrada = Utils.castView(view, R.id.entrada_desc, "field 'entrada'", EditText.class);
    vistaEntrada = view;
    // Only afterTextChanged forwards to the fragment, so the fragment sees each edit once, after
    // it is complete. The other two callbacks are intentionally empty.
    entradaWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence texto, int inicio, int antes, int cantidad) {
      }

      @Override
      public void beforeTextChanged(CharSequence texto, int inicio, int cantidad, int despues) {
      }

      @Override
      public void afterTextChanged(Editable texto) {
        target.textoCambiado(texto);
      }
    };
    ((TextView) view).addTextChangedListener(entradaWatcher);
  }

  @Override
  public void unbind() {
    DescripcionFragment target = this.target;
    // Using target as a flag makes unbind fail fast if it is called twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.botonFotos1 = null;
    target.botonFotos2 = null;
    target.extraInfo = null;
    target.entrada = null;

    // Listeners are detached before the references are nulled, because the stored views are needed
    // to reach them.
    vistaFotos1.setOnClickListener(null);
    vistaFotos1 = null;
    vistaFotos2.setOnClickListener(null);
    vistaFotos2 = null;
    ((TextView) vistaEntrada).removeTextChangedListener(entradaWatcher);
    entradaWatcher = null;
    vistaEntrada = null;
  }
}
