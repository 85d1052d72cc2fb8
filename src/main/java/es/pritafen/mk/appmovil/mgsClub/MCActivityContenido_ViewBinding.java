/*
 * ButterKnife binding for MCActivityContenido: the constructor finds mcViewPager under the given
 * root (the window's decor view by default) and stores it in vpPager, and unbind clears it.
 * findRequiredViewAsType fails if the layout lacks that view or it is not a ViewPager.
 */
package es.pritafen.mk.appmovil.mgsClub;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class MCActivityContenido_ViewBinding implements Unbinder {
  private MCActivityContenido target;

  @UiThread
  public MCActivityContenido_ViewBinding(MCActivityContenido target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MCActivityContenido_ViewBinding(MCActivityContenido target, View source) {
    this.target = target;

    target.vpPager = Utils.findRequiredViewAsType(source, R.id.mcViewPager, "field 'vpPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MCActivityContenido target = this.target;
    // Calling unbind twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpPager = null;
  }
}
