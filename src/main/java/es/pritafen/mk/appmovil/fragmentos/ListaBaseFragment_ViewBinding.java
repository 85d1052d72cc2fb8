/*
 * Binds the fragment's RecyclerView field to the android list id in the inflated layout. unbind
 * sets the field to null and throws IllegalStateException if it was already unbound.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListaBaseFragment_ViewBinding implements Unbinder {
  private ListaBaseFragment target;

  public ListaBaseFragment_ViewBinding(ListaBaseFragment target, View source) {
    this.target = target;

    target.lista = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'lista'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListaBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lista = null;
  }
}
