/*
 * Binds SiguenosFragment's list field to the ListView with id listView under the given root, and
 * sets it back to null on unbind.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class SiguenosFragment_ViewBinding implements Unbinder {
  private SiguenosFragment target;

  @UiThread
  public SiguenosFragment_ViewBinding(SiguenosFragment target, View source) {
    this.target = target;

    // Throws if the layout has no listView id or the view there is not a ListView.
    target.list = Utils.findRequiredViewAsType(source, R.id.listView, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and the field is nulled, so a second unbind throws.
    SiguenosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
