/*
 * Connects APFragmentContacto's annotated fields to views in the inflated layout and wires four
 * image views' taps to the fragment's click methods. The constructor does every lookup right away
 * and writes each view straight into the fragment's package-visible fields. The four views that
 * received listeners are also stored here, so unbind can detach the listeners as well as clear the
 * fragment's fields. target is non-null from construction until the first unbind, and a second
 * unbind throws.
 */
package es.pritafen.mk.appmovil.areaPrivada.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import es.pritafen.mk.appmovil.R;

public class APFragmentContacto_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private APFragmentContacto target;

  /**
   * Each view* field keeps the view that got a click listener, so unbind can remove that listener.
   */
  private View viewTelfMediador;

  private View viewTelfSucursal;

  private View viewCorreoMediador;

  private View viewCorreoSucursal;

  @UiThread
  public APFragmentContacto_ViewBinding(final APFragmentContacto target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from source or the view has another
    // type; the quoted string names the field in that error.
    target.textClubMGS = Utils.findRequiredViewAsType(source, R.id.card_poliza_title, "field 'textClubMGS'", TextView.class);
    target.clubMgs = Utils.findRequiredViewAsType(source, R.id.ap_fragment_perfil_club_MGS, "field 'clubMgs'", LinearLayout.class);
    target.nombreMediador = Utils.findRequiredViewAsType(source, R.id.ap_fragment_contacto_mediador_nombre, "field 'nombreMediador'", EditText.class);
    target.areaTelefono = Utils.findRequiredViewAsType(source, R.id.ap_area_telefono, "field 'areaTelefono'", RelativeLayout.class);
    target.telefonoMediador = Utils.findRequiredViewAsType(source, R.id.ap_fragment_contacto_mediador_telefono, "field 'telefonoMediador'", EditText.class);
    target.areaCorreo = Utils.findRequiredViewAsType(source, R.id.ap_area_correo, "field 'areaCorreo'", RelativeLayout.class);
    target.correoMediador = Utils.findRequiredViewAsType(source, R.id.ap_fragment_contacto_mediador_correo, "field 'correoMediador'", EditText.class);
    target.nombreSucursal = Utils.findRequiredViewAsType(source, R.id.ap_fragment_contacto_sucursal_nombre, "field 'nombreSucursal'", EditText.class);
    target.areaTelefonoSuc = Utils.findRequiredViewAsType(source, R.id.area_telefono_suc, "field 'areaTelefonoSuc'", RelativeLayout.class);
    target.telefonoSucursal = Utils.findRequiredViewAsType(source, R.id.ap_fragment_contacto_sucursal_telefono, "field 'telefonoSucursal'", EditText.class);
    target.areaCorreoSucursal = Utils.findRequiredViewAsType(source, R.id.area_correo_suc, "field 'areaCorreoSucursal'", RelativeLayout.class);
    target.correoSucursal = Utils.findRequiredViewAsType(source, R.id.ap_fragment_contacto_sucursal_correo, "field 'correoSucursal'", EditText.class);
    target.mapaSucursal = Utils.findRequiredViewAsType(source, R.id.ap_fragment_contacto_map, "field 'mapaSucursal'", MapView.class);
    // A single lookup serves both the ImageView field and the click wiring, so the message names
    // the field and the method together.
    view = Utils.findRequiredView(source, R.id.ap_fragment_contacto_telefono_medidador, "field 'imgTelfMediador' and method 'clickLlamarMediador'");
    target.imgTelfMediador = Utils.castView(view, R.id.ap_fragment_contacto_telefono_medidador, "field 'imgTelfMediador'", ImageView.class);
    viewTelfMediador = view;
    // The debouncing listener collapses rapid repeated taps into one call of the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLlamarMediador();
      }
    });
    view = Utils.findRequiredView(source, R.id.ap_fragment_contacto_telefono_sucursal, "field 'imgTelfSucursal' and method 'clickLlamarSucursal'");
    target.imgTelfSucursal = Utils.castView(view, R.id.ap_fragment_contacto_telefono_sucursal, "field 'imgTelfSucursal'", ImageView.class);
    viewTelfSucursal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLlamarSucursal();
      }
    });
    view = Utils.findRequiredView(source, R.id.ap_fragment_contacto_correo_mediador, "field 'imgCorreoMediador' and method 'clickCorreoAMediador'");
    target.imgCorreoMediador = Utils.castView(view, R.id.ap_fragment_contacto_correo_mediador, "field 'imgCorreoMediador'", ImageView.class);
    viewCorreoMediador = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCorreoAMediador();
      }
    });
    view = Utils.findRequiredView(source, R.id.ap_fragment_contacto_correo_sucursal, "field 'imgCorreoSucursal' and method 'clickCorreoASucursal'");
    target.imgCorreoSucursal = Utils.castView(view, R.id.ap_fragment_contacto_correo_sucursal, "field 'imgCorreoSucursal'", ImageView.class);
    viewCorreoSucursal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCorreoASucursal();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    APFragmentContacto target = this.target;
    // Guards against a second unbind, which would otherwise hit the views nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the check above trips on any later call.
    this.target = null;

    // Nulling each bound field stops the fragment from holding views after they are released.
    target.textClubMGS = null;
    target.clubMgs = null;
    target.nombreMediador = null;
    target.areaTelefono = null;
    target.telefonoMediador = null;
    target.areaCorreo = null;
    target.correoMediador = null;
    target.nombreSucursal = null;
    target.areaTelefonoSuc = null;
    target.telefonoSucursal = null;
    target.areaCorreoSucursal = null;
    target.correoSucursal = null;
    target.mapaSucursal = null;
    target.imgTelfMediador = null;
    target.imgTelfSucursal = null;
    target.imgCorreoMediador = null;
    target.imgCorreoSucursal = null;

    // Removing the listeners breaks the link from each view back to the fragment through its
    // anonymous listener.
    viewTelfMediador.setOnClickListener(null);
    viewTelfMediador = null;
    viewTelfSucursal.setOnClickListener(null);
    viewTelfSucursal = null;
    viewCorreoMediador.setOnClickListener(null);
    viewCorreoMediador = null;
    viewCorreoSucursal.setOnClickListener(null);
    viewCorreoSucursal = null;
  }
}
