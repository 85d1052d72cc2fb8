/*
 * Wires a fragment's views for ButterKnife, assigning the RecyclerView to lista and sending clicks
 * on the add button to anadirAlerta. Both lookups are required, so a layout missing either id
 * throws during binding. unbind clears lista and the button's listener, and a second unbind throws
 * IllegalStateException.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AlertasFragment_ViewBinding implements Unbinder {
  private AlertasFragment target;

  private View anadirAlertaView;

  @UiThread
  public AlertasFragment_ViewBinding(final AlertasFragment target, View source) {
    this.target = target;

    View view;
    target.lista = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'lista'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.anadirAlerta, "method 'anadirAlerta'");
    anadirAlertaView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
    // anadirAlerta once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.anadirAlerta();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertasFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lista = null;

    // Removing the listener drops the button's hold on the fragment, because the anonymous
    // listener captures target.
    anadirAlertaView.setOnClickListener(null);
    anadirAlertaView = null;
  }
}
