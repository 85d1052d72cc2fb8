/*
 * Looks up a row's toggle, title and date views and assigns them to the holder's fields, then
 * clears those fields again on unbind. Each lookup is optional, so a row layout that lacks one of
 * these ids leaves that field null instead of failing.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AlertasFragment$ViewHolder_ViewBinding implements Unbinder {
  private AlertasFragment.ViewHolder target;

  @UiThread
  public AlertasFragment$ViewHolder_ViewBinding(AlertasFragment.ViewHolder target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null rather than throwing when the id is absent, which is why
    // the holder marks these fields as nullable.
    target.botonCheck = Utils.findOptionalViewAsType(source, R.id.boton_check, "field 'botonCheck'", ToggleButton.class);
    target.titulo = Utils.findOptionalViewAsType(source, R.id.titulo, "field 'titulo'", TextView.class);
    target.fecha = Utils.findOptionalViewAsType(source, R.id.fecha, "field 'fecha'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertasFragment.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.botonCheck = null;
    target.titulo = null;
    target.fecha = null;
  }
}
