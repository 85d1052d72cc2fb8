/*
 * Binds the gallery fragment's toolbar, title, pager, page indicator and delete button from its
 * layout, and sends clicks on the delete button to eliminarFoto. The fragment's ButterKnife.bind
 * call in onCreateView sets up this wiring. unbind clears the five fields and the click listener,
 * and a second call throws.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import es.pritafen.mk.appmovil.R;

public class GaleriaFotosFragment_ViewBinding implements Unbinder {
  private GaleriaFotosFragment target;

  private View eliminarView;

  public GaleriaFotosFragment_ViewBinding(final GaleriaFotosFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicador = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicador'", CirclePageIndicator.class);
    // The delete view serves both as a field and as a click source, which is why its error message
    // names both.
    view = Utils.findRequiredView(source, R.id.eliminar_foto, "field 'eliminar' and method 'eliminarFoto'");
    target.eliminar = view;
    eliminarView = view;
    // The debouncing listener lets only one of several rapid taps through, so eliminarFoto does
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eliminarFoto();
      }
    });
  }

  @Override
  public void unbind() {
    GaleriaFotosFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.pager = null;
    target.indicador = null;
    target.eliminar = null;

    // Removing the listener stops the view from keeping the fragment reachable through the click
    // callback.
    eliminarView.setOnClickListener(null);
    eliminarView = null;
  }
}
