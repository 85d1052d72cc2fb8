/*
 * Binds a ViajesFragment's layout to its fields and wires two listeners: a debounced click on the
 * info image calls onInfoClicado, and the automatic switch passes its checked state to
 * onCheckedChanged. The constructor does every lookup at once and fails if a required id is
 * missing. unbind clears the fields and detaches both listeners.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class ViajesFragment_ViewBinding implements Unbinder {
  private ViajesFragment target;

  /**
   * Kept apart from target's fields, which unbind clears first, so the listener can still be
   * removed afterwards.
   */
  private View viewInfoImage;

  private View viewSwitchAutomatico;

  public ViajesFragment_ViewBinding(final ViajesFragment target, View source) {
    this.target = target;

    View view;
    // The list is looked up by the platform id android.R.id.list rather than an app id.
    target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.txtNoHayRutas = Utils.findRequiredViewAsType(source, R.id.txtPlaceHolderNoHayRutas, "field 'txtNoHayRutas'", TextView.class);
    target.btnViaje = Utils.findRequiredViewAsType(source, R.id.btnViaje, "field 'btnViaje'", Button.class);
    view = Utils.findRequiredView(source, R.id.info_image, "field 'infoImage' and method 'onInfoClicado'");
    target.infoImage = Utils.castView(view, R.id.info_image, "field 'infoImage'", ImageView.class);
    viewInfoImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClicado();
      }
    });
    // One view serves as the SwitchCompat field and, cast to CompoundButton, sends only the new
    // checked state to onCheckedChanged.
    view = Utils.findRequiredView(source, R.id.switchAutomatico, "field 'switchCompat' and method 'onCheckedChanged'");
    target.switchCompat = Utils.castView(view, R.id.switchAutomatico, "field 'switchCompat'", SwitchCompat.class);
    viewSwitchAutomatico = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p1);
      }
    });
  }

  @Override
  public void unbind() {
    ViajesFragment target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txtNoHayRutas = null;
    target.btnViaje = null;
    target.infoImage = null;
    target.switchCompat = null;

    viewInfoImage.setOnClickListener(null);
    viewInfoImage = null;
    ((CompoundButton) viewSwitchAutomatico).setOnCheckedChangeListener(null);
    viewSwitchAutomatico = null;
  }
}
