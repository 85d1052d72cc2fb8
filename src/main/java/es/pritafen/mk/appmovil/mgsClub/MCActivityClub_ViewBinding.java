/*
 * ButterKnife binding for MCActivityClub: the constructor finds listView under the given root (the
 * window's decor view by default) and stores it in the activity's list field, and unbind clears it
 * again. findRequiredViewAsType fails if the layout has no such view or it is not a ListView.
 */
package es.pritafen.mk.appmovil.mgsClub;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class MCActivityClub_ViewBinding implements Unbinder {
  private MCActivityClub target;

  @UiThread
  public MCActivityClub_ViewBinding(MCActivityClub target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MCActivityClub_ViewBinding(MCActivityClub target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.listView, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MCActivityClub target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
