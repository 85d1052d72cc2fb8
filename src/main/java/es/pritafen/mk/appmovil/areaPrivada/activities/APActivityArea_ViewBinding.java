/*
 * Binds APActivityArea's two views. The constructors find the required views by id in the window's
 * decor view, or in a given root, and assign them to the navigation and toolbarTitle fields.
 * unbind sets those fields back to null.
 */
package es.pritafen.mk.appmovil.areaPrivada.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import es.pritafen.mk.appmovil.R;

public class APActivityArea_ViewBinding implements Unbinder {
  private APActivityArea target;

  public APActivityArea_ViewBinding(APActivityArea target) {
    this(target, target.getWindow().getDecorView());
  }

  public APActivityArea_ViewBinding(APActivityArea target, View source) {
    this.target = target;

    target.navigation = Utils.findRequiredViewAsType(source, R.id.tab_navigation, "field 'navigation'", BottomNavigationView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    APActivityArea target = this.target;
    // target is cleared by the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
    target.toolbarTitle = null;
  }
}
