/*
 * Connects DeclaracionEnviadaFragment to its layout. The file-number text is assigned to numExp,
 * and clicks on the download button go to descargaDeclaracion, with a click that follows almost at
 * once dropped. unbind clears both and throws on a second call.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class DeclaracionEnviadaFragment_ViewBinding implements Unbinder {
  private DeclaracionEnviadaFragment target;

  private View viewBotonDescargarDeclaracion;

  @UiThread
  public DeclaracionEnviadaFragment_ViewBinding(final DeclaracionEnviadaFragment target,
      View source) {
    this.target = target;

    View view;
    target.numExp = Utils.findRequiredViewAsType(source, R.id.num_expediente, "field 'numExp'", TextView.class);
    // The button gets no field in the fragment; the reference is kept here only so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.boton_descargar_declaracion, "method 'descargaDeclaracion'");
    viewBotonDescargarDeclaracion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.descargaDeclaracion();
      }
    });
  }

  @Override
  public void unbind() {
    DeclaracionEnviadaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numExp = null;

    // Removing the listener leaves the button with no reference to the fragment once the bindings
    // are cleared.
    viewBotonDescargarDeclaracion.setOnClickListener(null);
    viewBotonDescargarDeclaracion = null;
  }
}
