/*
 * Binds PuntoInteresFragment's pager, three tab icons and three clickable tab containers with
 * ButterKnife, and releases them in unbind. The constructor stores each found view in the
 * fragment's public fields and keeps the clickable containers in its own fields. It routes their
 * clicks to clickMapa, clickBuscador and clickFavorito. unbind clears both sets and may run only
 * once.
 */
package es.pritafen.mk.appmovil.actividades;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class PuntoInteresFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated call is detected.
   */
  private PuntoInteresFragment target;

  /**
   * The containers are kept so unbind can remove their listeners; they are separate from the icon
   * views stored in the fragment's fields.
   */
  private View viewMapa;

  private View viewBuscador;

  private View viewFavorito;

  @UiThread
  public PuntoInteresFragment_ViewBinding(final PuntoInteresFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required: a missing id or a view of another class throws during
    // binding, so the layout must contain all seven views.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.casa = Utils.findRequiredViewAsType(source, R.id.punto_interes_mapa_boton, "field 'casa'", ImageView.class);
    target.buscador = Utils.findRequiredViewAsType(source, R.id.punto_interes_buscador_boton, "field 'buscador'", ImageView.class);
    target.favoritos = Utils.findRequiredViewAsType(source, R.id.punto_interes_favorito_boton, "field 'favoritos'", ImageView.class);
    // The same local is reused for each of the three containers.
    view = Utils.findRequiredView(source, R.id.punto_interes_mapa, "method 'clickMapa'");
    viewMapa = view;
    // Debouncing ignores repeated taps in quick succession, so a fast double tap does not run
    // clickMapa twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMapa();
      }
    });
    view = Utils.findRequiredView(source, R.id.punto_interes_buscador, "method 'clickBuscador'");
    viewBuscador = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBuscador();
      }
    });
    view = Utils.findRequiredView(source, R.id.punto_interes_favorito, "method 'clickFavorito'");
    viewFavorito = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFavorito();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PuntoInteresFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.casa = null;
    target.buscador = null;
    target.favoritos = null;

    // Removing the listeners breaks the link from the views back to the fragment.
    viewMapa.setOnClickListener(null);
    viewMapa = null;
    viewBuscador.setOnClickListener(null);
    viewBuscador = null;
    viewFavorito.setOnClickListener(null);
    viewFavorito = null;
  }
}
