/*
 * Binds and releases the two views of a HolderDeTipo row. The constructor looks up the icon and
 * the text view inside the row's view and stores them in the holder's fields, and it fails if
 * either view is missing. unbind clears those fields and throws if it is called a second time.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class DescripcionDanosFragment$HolderDeTipo_ViewBinding implements Unbinder {
  private DescripcionDanosFragment.HolderDeTipo target;

  public DescripcionDanosFragment$HolderDeTipo_ViewBinding(DescripcionDanosFragment.HolderDeTipo target,
      View source) {
    this.target = target;

    target.icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'icono'", ImageView.class);
    target.texto = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'texto'", TextView.class);
  }

  @Override
  public void unbind() {
    DescripcionDanosFragment.HolderDeTipo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icono = null;
    target.texto = null;
  }
}
