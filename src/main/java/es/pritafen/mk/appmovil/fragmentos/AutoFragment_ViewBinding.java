/*
 * Butter Knife view binding for AutoFragment: the constructor assigns its recyclerView from the
 * android.R.id.list view, and unbind() releases both that field and the fragment.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AutoFragment_ViewBinding implements Unbinder {
  private AutoFragment target;

  public AutoFragment_ViewBinding(AutoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AutoFragment target = this.target;
    // A second unbind() throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
