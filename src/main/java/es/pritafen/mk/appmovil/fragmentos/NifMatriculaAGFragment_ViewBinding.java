/*
 * Finds the NIF field and the vehicle list in the inflated layout and assigns them to the
 * fragment. unbind clears both and throws if it is called a second time.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.commonwidgets.KbCloseDetectEditText;

import es.pritafen.mk.appmovil.R;

public class NifMatriculaAGFragment_ViewBinding implements Unbinder {
  private NifMatriculaAGFragment target;

  public NifMatriculaAGFragment_ViewBinding(NifMatriculaAGFragment target, View source) {
    this.target = target;

    // Both lookups are required, so a layout missing either id fails here with the field name in
    // the message.
    target.nif = Utils.findRequiredViewAsType(source, R.id.entrada_nif_ag, "field 'nif'", KbCloseDetectEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NifMatriculaAGFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nif = null;
    target.recyclerView = null;
  }
}
