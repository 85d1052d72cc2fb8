/*
 * Assigns the ListView with id listView to TelefonosFragment.list and fails at bind time if the
 * layout lacks it; unbind clears the field and rejects a second call.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class TelefonosFragment_ViewBinding implements Unbinder {
  private TelefonosFragment target;

  public TelefonosFragment_ViewBinding(TelefonosFragment target, View source) {
    this.target = target;


    target.list = Utils.findRequiredViewAsType(source, R.id.listView, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    TelefonosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
