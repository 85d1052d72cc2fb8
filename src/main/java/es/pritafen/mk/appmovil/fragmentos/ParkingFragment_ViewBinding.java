/*
 * Links ParkingFragment's annotated view fields and click handlers to the views in its layout, and
 * unbind undoes both links. The constructor must run on a view that contains every id used here,
 * otherwise it throws. unbind may run only once.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inqbarna.commonwidgets.RoundedImageView;

import es.pritafen.mk.appmovil.R;

public class ParkingFragment_ViewBinding implements Unbinder {
  private ParkingFragment target;

  private View viewAnadirAlerta;

  private View viewEliminarGuardar;

  private View viewComoIr;

  private View viewAnadirFoto;

  public ParkingFragment_ViewBinding(final ParkingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message naming the field and method if the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.anadir_alerta, "field 'anadirAlerta' and method 'anadirAlerta'");
    target.anadirAlerta = Utils.castView(view, R.id.anadir_alerta, "field 'anadirAlerta'", ToggleButton.class);
    viewAnadirAlerta = view;
    // The debouncing listener ignores clicks that arrive while a previous click is still being
    // handled, so quick double taps reach the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.anadirAlerta();
      }
    });
    view = Utils.findRequiredView(source, R.id.eliminar_guardar, "field 'eliminarGuardar' and method 'eliminarGuardar'");
    target.eliminarGuardar = Utils.castView(view, R.id.eliminar_guardar, "field 'eliminarGuardar'", ToggleButton.class);
    viewEliminarGuardar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eliminarGuardar();
      }
    });
    // como_ir is kept as a plain View because the fragment only changes its visibility.
    view = Utils.findRequiredView(source, R.id.como_ir, "field 'comoIr' and method 'comoIr'");
    target.comoIr = view;
    viewComoIr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.comoIr();
      }
    });
    target.roundedImageView = Utils.findRequiredViewAsType(source, R.id.circular_foto, "field 'roundedImageView'", RoundedImageView.class);
    target.roundedImageViewBack = Utils.findRequiredViewAsType(source, R.id.circular_foto_back, "field 'roundedImageViewBack'", ImageView.class);
    target.fotoTexto = Utils.findRequiredViewAsType(source, R.id.circular_foto_texto, "field 'fotoTexto'", TextView.class);
    // anadir_foto has no field in the fragment; only its click handler is wired.
    view = Utils.findRequiredView(source, R.id.anadir_foto, "method 'anadirFoto'");
    viewAnadirFoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.anadirFoto();
      }
    });
  }

  @Override
  public void unbind() {
    ParkingFragment target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.anadirAlerta = null;
    target.eliminarGuardar = null;
    target.comoIr = null;
    target.roundedImageView = null;
    target.roundedImageViewBack = null;
    target.fotoTexto = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous click
    // classes.
    viewAnadirAlerta.setOnClickListener(null);
    viewAnadirAlerta = null;
    viewEliminarGuardar.setOnClickListener(null);
    viewEliminarGuardar = null;
    viewComoIr.setOnClickListener(null);
    viewComoIr = null;
    viewAnadirFoto.setOnClickListener(null);
    viewAnadirFoto = null;
  }
}
