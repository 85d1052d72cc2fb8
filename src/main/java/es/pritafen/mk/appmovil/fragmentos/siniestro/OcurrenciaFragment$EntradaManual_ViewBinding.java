/*
 * Binds the five address text fields of OcurrenciaFragment.EntradaManual to the views of an
 * inflated manual-entry layout, and routes each field's keyboard editor actions to
 * target.accionEditor. The constructor looks up, type-checks and assigns each view, then installs
 * a listener on it. unbind reverses this: it clears the target's fields first, then detaches the
 * listeners through the views it kept. A binding serves one bind/unbind cycle, because the target
 * reference is dropped on unbind and a second unbind throws.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.commonwidgets.KbCloseDetectEditText;

import es.pritafen.mk.appmovil.R;

public class OcurrenciaFragment$EntradaManual_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; this is what marks the binding as cleared.
   */
  private OcurrenciaFragment.EntradaManual target;

  /**
   * Raw views kept alongside the target's fields, so unbind can still remove their listeners after
   * those fields are set to null.
   */
  private View vistaCp;
  private View vistaDireccion;
  private View vistaPais;
  private View vistaPoblacion;
  private View vistaProvincia;

  @UiThread
  public OcurrenciaFragment$EntradaManual_ViewBinding(final OcurrenciaFragment.EntradaManual target, View source) {
    this.target = target;

    View view;
    // Lookup fails with the quoted description if the layout lacks this id, so all five ids must
    // exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.entrada_cp, "field 'cp' and method 'accionEditor'");
    // castView checks that the view really is a KbCloseDetectEditText before it is stored in the
    // target.
    target.cp = Utils.castView(view, R.id.entrada_cp, "field 'cp'", KbCloseDetectEditText.class);
    vistaCp = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int p1, KeyEvent p2) {
        // Only the view and the action id are passed on; the KeyEvent is dropped. accionEditor
        // returns false, so the event is not consumed and the keyboard's own handling, such as
        // moving to the next field, still runs.
        return target.accionEditor(view, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.entrada_direccion, "field 'direccion' and method 'accionEditor'");
    target.direccion = Utils.castView(view, R.id.entrada_direccion, "field 'direccion'", KbCloseDetectEditText.class);
    vistaDireccion = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int p1, KeyEvent p2) {
        return target.accionEditor(view, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.entrada_pais, "field 'pais' and method 'accionEditor'");
    target.pais = Utils.castView(view, R.id.entrada_pais, "field 'pais'", KbCloseDetectEditText.class);
    vistaPais = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int p1, KeyEvent p2) {
        return target.accionEditor(view, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.entrada_poblacion, "field 'poblacion' and method 'accionEditor'");
    target.poblacion = Utils.castView(view, R.id.entrada_poblacion, "field 'poblacion'", KbCloseDetectEditText.class);
    vistaPoblacion = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int p1, KeyEvent p2) {
        return target.accionEditor(view, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.entrada_provincia, "field 'provincia' and method 'accionEditor'");
    target.provincia = Utils.castView(view, R.id.entrada_provincia, "field 'provincia'", KbCloseDetectEditText.class);
    vistaProvincia = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int p1, KeyEvent p2) {
        return target.accionEditor(view, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OcurrenciaFragment.EntradaManual target = this.target;
    // Guards against a second unbind; EntradaManual.desvinculaVistas avoids reaching it by first
    // checking whether cp is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what lets the fragment's checks on cp treat the manual entry as
    // unbound.
    target.cp = null;
    target.direccion = null;
    target.pais = null;
    target.poblacion = null;
    target.provincia = null;

    ((TextView) vistaCp).setOnEditorActionListener(null);
    // Each listener is removed before its view reference is dropped, so the views no longer call
    // into the target.
    vistaCp = null;
    ((TextView) vistaDireccion).setOnEditorActionListener(null);
    vistaDireccion = null;
    ((TextView) vistaPais).setOnEditorActionListener(null);
    vistaPais = null;
    ((TextView) vistaPoblacion).setOnEditorActionListener(null);
    vistaPoblacion = null;
    ((TextView) vistaProvincia).setOnEditorActionListener(null);
    vistaProvincia = null;
  }
}
