/*
 * Connects PuntoInteresFavoritosFragment's RecyclerView field lista to the view with id
 * listViewPOIMapa inside the given root, and clears it again on unbind.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class PuntoInteresFavoritosFragment_ViewBinding implements Unbinder {
  private PuntoInteresFavoritosFragment target;

  @UiThread
  public PuntoInteresFavoritosFragment_ViewBinding(PuntoInteresFavoritosFragment target,
      View source) {
    this.target = target;

    // Throws if that id is missing from the source layout or the view there is not a RecyclerView.
    target.lista = Utils.findRequiredViewAsType(source, R.id.listViewPOIMapa, "field 'lista'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PuntoInteresFavoritosFragment target = this.target;
    // A second unbind fails here because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lista = null;
  }
}
