/*
 * Connects FiltroAhorroCombustibleFragment to its inflated layout for Butter Knife; the binding
 * holds the fragment only until unbind().
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds recyclerView from android.R.id.list. unbind() clears it and throws if called a second
 * time.
 */
public class FiltroAhorroCombustibleFragment_ViewBinding implements Unbinder {
  private FiltroAhorroCombustibleFragment target;

  public FiltroAhorroCombustibleFragment_ViewBinding(FiltroAhorroCombustibleFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming field 'recyclerView' when the id is
    // missing or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FiltroAhorroCombustibleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target here is what makes a later unbind() fail the check above.
    this.target = null;

    target.recyclerView = null;
  }
}
