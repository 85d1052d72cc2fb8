/*
 * Binds DiagnosticoFragment's six views into its fields. It sends clicks on the info image to
 * onInfoClicado and the switch's checked changes to onCheckedChanged. unbind nulls the fields and
 * detaches both listeners. The two clickable views are also kept in their own fields, so their
 * listeners can still be removed after the target's fields are cleared.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jjoe64.graphview.GraphView;

import es.pritafen.mk.appmovil.R;

public class DiagnosticoFragment_ViewBinding implements Unbinder {
  private DiagnosticoFragment target;

  /**
   * Held separately from target's fields so unbind can reach these views after nulling infoImage
   * and switchCompat.
   */
  private View infoView;
  private View switchView;

  public DiagnosticoFragment_ViewBinding(final DiagnosticoFragment target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the listener, and the description string names
    // both for ButterKnife's error message if the view is missing.
    view = Utils.findRequiredView(source, R.id.info_image, "field 'infoImage' and method 'onInfoClicado'");
    target.infoImage = Utils.castView(view, R.id.info_image, "field 'infoImage'", ImageView.class);
    infoView = view;
    // ButterKnife's debouncing listener ignores further clicks posted before the current one is
    // handled, so a double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClicado();
      }
    });
    view = Utils.findRequiredView(source, R.id.switchAutomatico, "field 'switchCompat' and method 'onCheckedChanged'");
    target.switchCompat = Utils.castView(view, R.id.switchAutomatico, "field 'switchCompat'", SwitchCompat.class);
    switchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p1);
      }
    });
    target.barraEstado = Utils.findRequiredViewAsType(source, R.id.barraUltimoEstado, "field 'barraEstado'", LinearLayout.class);
    target.textoUltimoE = Utils.findRequiredViewAsType(source, R.id.textUltimoEstado, "field 'textoUltimoE'", TextView.class);
    target.graph = Utils.findRequiredViewAsType(source, R.id.graph, "field 'graph'", GraphView.class);
    target.textoGraphNoData = Utils.findRequiredViewAsType(source, R.id.graphNodata, "field 'textoGraphNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    DiagnosticoFragment target = this.target;
    // Nulling target first makes any repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoImage = null;
    target.switchCompat = null;
    target.barraEstado = null;
    target.textoUltimoE = null;
    target.graph = null;
    target.textoGraphNoData = null;

    // Removing the listeners stops the views from keeping references back to the fragment through
    // the anonymous classes.
    infoView.setOnClickListener(null);
    infoView = null;
    ((CompoundButton) switchView).setOnCheckedChangeListener(null);
    switchView = null;
  }
}
