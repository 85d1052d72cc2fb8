/*
 * Connects the four TextView fields of a CamposMitallerManual holder to views found by id under a
 * source view, and later clears them. The constructor fills every field, and unbind can run only
 * once after it.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class TallerActualFragment$CamposMitallerManual_ViewBinding implements Unbinder {
  private TallerActualFragment.CamposMitallerManual target;

  @UiThread
  public TallerActualFragment$CamposMitallerManual_ViewBinding(
      TallerActualFragment.CamposMitallerManual target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view found is not a
    // TextView; the quoted field name goes into that error message.
    target.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", TextView.class);
    target.direccion = Utils.findRequiredViewAsType(source, R.id.direccion, "field 'direccion'", TextView.class);
    target.provincia = Utils.findRequiredViewAsType(source, R.id.provincia, "field 'provincia'", TextView.class);
    target.poblacion = Utils.findRequiredViewAsType(source, R.id.poblacion, "field 'poblacion'", TextView.class);
  }

  @Override
  public void unbind() {
    TallerActualFragment.CamposMitallerManual target = this.target;
    // The target is cleared before the fields, so any unbind call after the first throws instead
    // of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nombre = null;
    target.direccion = null;
    target.provincia = null;
    target.poblacion = null;
  }
}
