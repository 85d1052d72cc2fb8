/*
 * Wires PuntoInteresMapaFragment to its layout. It looks up the pager, progress view, app bar and
 * three controls under the given root and stores them in the fragment's fields. It also attaches
 * debounced click listeners that call onClickMasTarde, onClicNoEncuentro,
 * onTvFiltroPuntoInteresClic and reload. The four clickable views are kept in private fields so
 * unbind can detach their listeners after clearing the fragment's fields. Construction and unbind
 * run on the UI thread, and unbind may be called only once.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import es.pritafen.mk.appmovil.R;

public class PuntoInteresMapaFragment_ViewBinding implements Unbinder {
  private PuntoInteresMapaFragment target;

  /**
   * Held only so unbind can remove the listener; the anonymous listener captures target, so a
   * listener left attached keeps the fragment reachable from the view.
   */
  private View viewMasTarde;

  private View viewNoEncuentro;

  private View viewTvFiltro;

  private View viewMapaReload;

  @UiThread
  public PuntoInteresMapaFragment_ViewBinding(final PuntoInteresMapaFragment target,
      View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.items_pager, "field 'pager'", ViewPager.class);
    // progreso is bound as a plain View, so any view type at that id is accepted.
    target.progreso = Utils.findRequiredView(source, R.id.indicador_progreso, "field 'progreso'");
    target.arriba = Utils.findRequiredViewAsType(source, R.id.arriba, "field 'arriba'", AppBarLayout.class);
    // The description names both the field and the method, so a lookup failure message covers both
    // uses of this view.
    view = Utils.findRequiredView(source, R.id.boton_mastarde, "field 'masTarde' and method 'onClickMasTarde'");
    target.masTarde = Utils.castView(view, R.id.boton_mastarde, "field 'masTarde'", Button.class);
    viewMasTarde = view;
    // DebouncingOnClickListener passes one click through, then drops clicks on every debounced
    // view until a re-enable posted to the main thread runs, so a fast double tap calls
    // onClickMasTarde once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMasTarde();
      }
    });
    view = Utils.findRequiredView(source, R.id.boton_noencuentro, "field 'noEncuentro' and method 'onClicNoEncuentro'");
    target.noEncuentro = Utils.castView(view, R.id.boton_noencuentro, "field 'noEncuentro'", Button.class);
    viewNoEncuentro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicNoEncuentro();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFiltroPuntoInteres, "field 'tvFiltro' and method 'onTvFiltroPuntoInteresClic'");
    target.tvFiltro = Utils.castView(view, R.id.tvFiltroPuntoInteres, "field 'tvFiltro'", TextView.class);
    viewTvFiltro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFiltroPuntoInteresClic();
      }
    });
    // This view has no field in the fragment, only a click handler, so viewMapaReload is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.mapa_reload, "method 'reload'");
    viewMapaReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PuntoInteresMapaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.progreso = null;
    target.arriba = null;
    target.masTarde = null;
    target.noEncuentro = null;
    target.tvFiltro = null;

    // Listeners are detached before the view references are nulled, since afterwards nothing would
    // be left to reach them.
    viewMasTarde.setOnClickListener(null);
    viewMasTarde = null;
    viewNoEncuentro.setOnClickListener(null);
    viewNoEncuentro = null;
    viewTvFiltro.setOnClickListener(null);
    viewTvFiltro = null;
    viewMapaReload.setOnClickListener(null);
    viewMapaReload = null;
  }
}
