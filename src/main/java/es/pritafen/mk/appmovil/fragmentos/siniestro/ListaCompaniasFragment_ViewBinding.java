/*
 * Adds a binding for the lista field, the view with android.R.id.list, on top of the base list
 * binding. unbind clears that field before the base unbind runs.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.fragmentos.ListaBaseFragment_ViewBinding;

public class ListaCompaniasFragment_ViewBinding extends ListaBaseFragment_ViewBinding {
  private ListaCompaniasFragment target;

  @UiThread
  public ListaCompaniasFragment_ViewBinding(ListaCompaniasFragment target, View source) {
    super(target, source);

    this.target = target;

    // Required view, so a layout without android.R.id.list fails at bind time.
    target.lista = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'lista'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListaCompaniasFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws IllegalStateException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.lista = null;

    super.unbind();
  }
}
