/*
 * Binds HomeActivity's views and its notifications click handler with ButterKnife, and releases
 * them again. The constructor looks up views under a root view, writes them into the activity's
 * fields and wires the notifications button to entraNotificaciones. unbind undoes all of that and
 * may run only once.
 */
package es.pritafen.mk.appmovil.actividades;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.ui.BotonHome;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View vistaNotificaciones;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Using the window's decor view as root lets any view in the activity's layout be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or has the wrong type, while textoVersion stays
    // null when its view is missing.
    target.home = Utils.findRequiredViewAsType(source, R.id.boton_home_circular, "field 'home'", BotonHome.class);
    target.textoVersion = Utils.findOptionalViewAsType(source, R.id.textoVersion, "field 'textoVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notificaciones, "field 'iv' and method 'entraNotificaciones'");
    target.iv = Utils.castView(view, R.id.notificaciones, "field 'iv'", ImageButton.class);
    // The view is kept so unbind can remove its listener.
    vistaNotificaciones = view;
    // The debouncing listener ignores repeated clicks in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entraNotificaciones();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home = null;
    target.textoVersion = null;
    target.iv = null;

    vistaNotificaciones.setOnClickListener(null);
    vistaNotificaciones = null;
  }
}
