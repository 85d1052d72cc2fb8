/*
 * Butter Knife binding for FAQFragment. The constructor finds R.id.listView in the source view and
 * assigns it to list, failing if the view is absent or is not a ListView. unbind clears the field
 * and throws if called a second time.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class FAQFragment_ViewBinding implements Unbinder {
  private FAQFragment target;

  @UiThread
  public FAQFragment_ViewBinding(FAQFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.listView, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    FAQFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
