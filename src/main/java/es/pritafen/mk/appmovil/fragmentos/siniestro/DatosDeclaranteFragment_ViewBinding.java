/*
 * Connects DatosDeclaranteFragment to its layout. It assigns the name field, the phone field and
 * the closing text view, and routes editor actions on the phone field to accionEntrada. unbind
 * clears these fields and the listener, and it throws if called a second time.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.commonwidgets.KbCloseDetectEditText;

import es.pritafen.mk.appmovil.R;

public class DatosDeclaranteFragment_ViewBinding implements Unbinder {
  private DatosDeclaranteFragment target;

  private View viewEntradaTelefonoContacto;

  @UiThread
  public DatosDeclaranteFragment_ViewBinding(final DatosDeclaranteFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or if the view found is not a KbCloseDetectEditText.
    target.nombre = Utils.findRequiredViewAsType(source, R.id.entrada_nombre_contacto, "field 'nombre'", KbCloseDetectEditText.class);
    view = Utils.findRequiredView(source, R.id.entrada_telefono_contacto, "field 'telefono' and method 'accionEntrada'");
    target.telefono = Utils.castView(view, R.id.entrada_telefono_contacto, "field 'telefono'", KbCloseDetectEditText.class);
    viewEntradaTelefonoContacto = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The KeyEvent is not passed on; the fragment decides from the action id alone.
        return target.accionEntrada(p0, p1);
      }
    });
    // Without a type check here, any kind of view is accepted for textoFinal.
    target.textoFinal = Utils.findRequiredView(source, R.id.texto_final, "field 'textoFinal'");
  }

  @Override
  public void unbind() {
    DatosDeclaranteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nombre = null;
    target.telefono = null;
    target.textoFinal = null;

    ((TextView) viewEntradaTelefonoContacto).setOnEditorActionListener(null);
    viewEntradaTelefonoContacto = null;
  }
}
