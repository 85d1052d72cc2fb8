/*
 * Looks up the six views APFragmentPerfil declares by id and writes them into its fields; no click
 * listeners are attached here. unbind nulls those fields and then refuses any further call.
 */
package es.pritafen.mk.appmovil.areaPrivada.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class APFragmentPerfil_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private APFragmentPerfil target;

  @UiThread
  public APFragmentPerfil_ViewBinding(APFragmentPerfil target, View source) {
    this.target = target;

    // Each lookup fails when its id is absent from source or the view has the wrong type.
    target.textClubMGS = Utils.findRequiredViewAsType(source, R.id.card_poliza_title, "field 'textClubMGS'", TextView.class);
    target.clubMgs = Utils.findRequiredViewAsType(source, R.id.ap_fragment_perfil_club_MGS, "field 'clubMgs'", LinearLayout.class);
    target.nombrePerfil = Utils.findRequiredViewAsType(source, R.id.ap_fragment_perfil_nombre, "field 'nombrePerfil'", EditText.class);
    target.nifPerfil = Utils.findRequiredViewAsType(source, R.id.ap_fragment_perfil_nif, "field 'nifPerfil'", EditText.class);
    target.telfPerfil = Utils.findRequiredViewAsType(source, R.id.ap_fragment_perfil_telefono, "field 'telfPerfil'", EditText.class);
    target.mailPerfil = Utils.findRequiredViewAsType(source, R.id.ap_fragment_perfil_mail, "field 'mailPerfil'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    APFragmentPerfil target = this.target;
    // A second unbind throws, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textClubMGS = null;
    target.clubMgs = null;
    target.nombrePerfil = null;
    target.nifPerfil = null;
    target.telfPerfil = null;
    target.mailPerfil = null;
  }
}
