/*
 * Connects an AGModificarFragment to its inflated layout. The constructor finds each required view
 * in the source view and casts it into the fragment's fields. It also attaches debounced click
 * listeners that forward to the fragment's handlers for test, manufacturing data, save and delete.
 * The four clickable views are also kept here so that unbind can later detach their listeners.
 * Call unbind once: it clears the fragment's view fields and the listeners, and a second call
 * throws.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AGModificarFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private AGModificarFragment target;

  /**
   * Clickable views are kept here because unbind must remove their listeners even after the
   * fragment's own fields are nulled.
   */
  private View viewTest;

  private View viewDatos;

  private View viewGuardar;

  private View viewEliminar;

  public AGModificarFragment_ViewBinding(final AGModificarFragment target, View source) {
    this.target = target;

    View view;
    target.nombreContacto = Utils.findRequiredViewAsType(source, R.id.etNombreContacto, "field 'nombreContacto'", EditText.class);
    target.telefonoContacto = Utils.findRequiredViewAsType(source, R.id.etTelefonoContacto, "field 'telefonoContacto'", EditText.class);
    target.tvSerial = Utils.findRequiredViewAsType(source, R.id.tvNumeroSerie, "field 'tvSerial'", TextView.class);
    // One lookup serves both the field and the listener; the required lookup fails with a message
    // naming the field and method if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tvTest, "field 'testDispositivo' and method 'onclickTest'");
    target.testDispositivo = Utils.castView(view, R.id.tvTest, "field 'testDispositivo'", TextView.class);
    viewTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickTest();
      }
    });
    target.tvTitleDatosFab = Utils.findRequiredViewAsType(source, R.id.tvTitleDatosFabricacion, "field 'tvTitleDatosFab'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvDatosFabricacion, "field 'tvDatosFabricacion' and method 'onClickdatos'");
    target.tvDatosFabricacion = Utils.castView(view, R.id.tvDatosFabricacion, "field 'tvDatosFabricacion'", TextView.class);
    viewDatos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickdatos();
      }
    });
    view = Utils.findRequiredView(source, R.id.btGuardar, "field 'btGuardar' and method 'guardar'");
    target.btGuardar = Utils.castView(view, R.id.btGuardar, "field 'btGuardar'", Button.class);
    viewGuardar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guardar();
      }
    });
    view = Utils.findRequiredView(source, R.id.btEliminar, "field 'btEliminar' and method 'eliminar'");
    target.btEliminar = Utils.castView(view, R.id.btEliminar, "field 'btEliminar'", Button.class);
    viewEliminar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eliminar();
      }
    });
  }

  @Override
  public void unbind() {
    AGModificarFragment target = this.target;
    // A second unbind finds target already null and throws instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the fragment stays referenced only by the local copy while its fields are
    // nulled.
    this.target = null;

    target.nombreContacto = null;
    target.telefonoContacto = null;
    target.tvSerial = null;
    target.testDispositivo = null;
    target.tvTitleDatosFab = null;
    target.tvDatosFabricacion = null;
    target.btGuardar = null;
    target.btEliminar = null;

    // The anonymous listeners capture the fragment, so leaving them on the views would keep the
    // fragment reachable from the view tree.
    viewTest.setOnClickListener(null);
    viewTest = null;
    viewDatos.setOnClickListener(null);
    viewDatos = null;
    viewGuardar.setOnClickListener(null);
    viewGuardar = null;
    viewEliminar.setOnClickListener(null);
    viewEliminar = null;
  }
}
