/*
 * Binds the ListView with id lista_ayuda_ag to the target fragment's lista field on construction
 * and clears that field on unbind.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AyudaAGListaFragment_ViewBinding implements Unbinder {
  private AyudaAGListaFragment target;

  public AyudaAGListaFragment_ViewBinding(AyudaAGListaFragment target, View source) {
    this.target = target;

    target.lista = Utils.findRequiredViewAsType(source, R.id.lista_ayuda_ag, "field 'lista'", ListView.class);
  }

  @Override
  public void unbind() {
    AyudaAGListaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the check above and throw instead of nulling
    // fields twice.
    this.target = null;

    target.lista = null;
  }
}
