/*
 * Binds SelecTallerFragment's header views from the inflated layout, routes clicks on its three
 * buttons to botonCabeceraApretado, and undoes all of it in unbind. Each lookup is required and
 * fails when the id is missing from the layout.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class SelecTallerFragment_ViewBinding implements Unbinder {
  private SelecTallerFragment target;

  /**
   * Each button is kept so unbind can remove its listener.
   */
  private View viewBotonCasa;

  private View viewBotonBuscar;

  private View viewBotonFavs;

  public SelecTallerFragment_ViewBinding(final SelecTallerFragment target, View source) {
    this.target = target;

    View view;
    target.grupoBotonesArriba = Utils.findRequiredView(source, R.id.grupo_botones, "field 'grupoBotonesArriba'");
    view = Utils.findRequiredView(source, R.id.boton_casa, "method 'botonCabeceraApretado'");
    viewBotonCasa = view;
    // DebouncingOnClickListener drops rapid repeat clicks. The clicked view is passed on, and its
    // id chooses the tab.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.botonCabeceraApretado(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.boton_buscar, "method 'botonCabeceraApretado'");
    viewBotonBuscar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.botonCabeceraApretado(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.boton_favs, "method 'botonCabeceraApretado'");
    viewBotonFavs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.botonCabeceraApretado(clicked);
      }
    });
    // Array order is casa, buscar, favs; the same three views also receive the click listeners
    // above.
    target.botonesCabecera = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.boton_casa, "field 'botonesCabecera'"), Utils.findRequiredView(source, R.id.boton_buscar, "field 'botonesCabecera'"), Utils.findRequiredView(source, R.id.boton_favs, "field 'botonesCabecera'"));
  }

  @Override
  public void unbind() {
    SelecTallerFragment target = this.target;
    // A second unbind throws; target is cleared before the fields so the state shows that the
    // bindings are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grupoBotonesArriba = null;
    target.botonesCabecera = null;

    // Removing the listeners stops these views from holding a reference back to the fragment.
    viewBotonCasa.setOnClickListener(null);
    viewBotonCasa = null;
    viewBotonBuscar.setOnClickListener(null);
    viewBotonBuscar = null;
    viewBotonFavs.setOnClickListener(null);
    viewBotonFavs = null;
  }
}
