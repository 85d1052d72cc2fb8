/*
 * Looks up the views of a VehiculoAnadirFragment layout by id, stores them in the fragment's
 * fields and routes their clicks to three fragment handlers; unbind later clears all of it. The
 * constructor needs the inflated root as source. unbind may run only once, because a second call
 * finds target null and throws. Clicks go through DebouncingOnClickListener, which ignores further
 * clicks until the main thread has posted back after the previous one.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class VehiculoAnadirFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; its null state is how unbind detects that it has
   * already run.
   */
  private VehiculoAnadirFragment target;

  /**
   * Each view* field keeps the same View that received a click listener, apart from the typed
   * fragment field, so unbind can still reach it after clearing the fragment's references.
   */
  private View viewTvMarca;

  private View viewTvCombustible;

  private View viewTvViajes;

  private View viewTvLocalizacion;

  private View viewTvDiagnostico;

  private View viewTvAGConfig;

  private View viewBtAnadir;

  private View viewBtEliminar;

  private View viewInfoImageViaje;

  private View viewInfoImageLocalizacion;

  private View viewInfoImageDiagnostico;

  public VehiculoAnadirFragment_ViewBinding(final VehiculoAnadirFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.tvMarca, "field 'tvMarca' and method 'onClickTextView'");
    // castView checks that the view already found is a TextView, so the field and the click
    // listener below point to one view.
    target.tvMarca = Utils.castView(view, R.id.tvMarca, "field 'tvMarca'", TextView.class);
    viewTvMarca = view;
    // tvMarca, tvCombustible, tvViajes, tvLocalizacion, tvDiagnostico and tvAGConfig all forward
    // to onClickTextView, so the clicked view passed in is its only way to tell which one fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextView(p0);
      }
    });
    // Views without a click handler are found and typed in one step and need no saved View
    // reference, because unbind only nulls their fragment field.
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.etDesc, "field 'etDesc'", EditText.class);
    target.etMatricula = Utils.findRequiredViewAsType(source, R.id.etMatricula, "field 'etMatricula'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvCombustible, "field 'tvCombustible' and method 'onClickTextView'");
    target.tvCombustible = Utils.castView(view, R.id.tvCombustible, "field 'tvCombustible'", TextView.class);
    viewTvCombustible = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextView(p0);
      }
    });
    target.etDeposito = Utils.findRequiredViewAsType(source, R.id.etDeposito, "field 'etDeposito'", EditText.class);
    target.etConsumo = Utils.findRequiredViewAsType(source, R.id.etConsumo, "field 'etConsumo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvViajes, "field 'tvViajes' and method 'onClickTextView'");
    target.tvViajes = Utils.castView(view, R.id.tvViajes, "field 'tvViajes'", TextView.class);
    viewTvViajes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextView(p0);
      }
    });
    // The containers are bound under field names that differ from their layout ids
    // (container_localizacion_vehiculo to container_localizacion), so renaming either side must
    // keep this pairing.
    target.container_localizacion = Utils.findRequiredViewAsType(source, R.id.container_localizacion_vehiculo, "field 'container_localizacion'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvLocalizacion, "field 'localizacionVehiculo' and method 'onClickTextView'");
    target.localizacionVehiculo = Utils.castView(view, R.id.tvLocalizacion, "field 'localizacionVehiculo'", TextView.class);
    viewTvLocalizacion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextView(p0);
      }
    });
    target.container_diagnostico = Utils.findRequiredViewAsType(source, R.id.container_diagnostico_vehiculo, "field 'container_diagnostico'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvDiagnostico, "field 'diagnosticoVehiculo' and method 'onClickTextView'");
    target.diagnosticoVehiculo = Utils.castView(view, R.id.tvDiagnostico, "field 'diagnosticoVehiculo'", TextView.class);
    viewTvDiagnostico = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextView(p0);
      }
    });
    target.titleAGConfig = Utils.findRequiredViewAsType(source, R.id.title_autoGuardian_config, "field 'titleAGConfig'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvAGConfig, "field 'configuracionAG' and method 'onClickTextView'");
    target.configuracionAG = Utils.castView(view, R.id.tvAGConfig, "field 'configuracionAG'", TextView.class);
    viewTvAGConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextView(p0);
      }
    });
    // The id is btAnadir but the field is btAnadri; btAnadir and btEliminar both call
    // onClickAnadir, which must branch on the view it receives.
    view = Utils.findRequiredView(source, R.id.btAnadir, "field 'btAnadri' and method 'onClickAnadir'");
    target.btAnadri = Utils.castView(view, R.id.btAnadir, "field 'btAnadri'", Button.class);
    viewBtAnadir = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAnadir(p0);
      }
    });
    // divisor is kept as a plain View with no cast, so any view type in the layout is accepted.
    target.divisor = Utils.findRequiredView(source, R.id.divisor, "field 'divisor'");
    view = Utils.findRequiredView(source, R.id.btEliminar, "field 'btEliminar' and method 'onClickAnadir'");
    target.btEliminar = Utils.castView(view, R.id.btEliminar, "field 'btEliminar'", Button.class);
    viewBtEliminar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAnadir(p0);
      }
    });
    // The three info images share onInfoClicado, which tells them apart by the view passed in,
    // just as the text views share onClickTextView.
    view = Utils.findRequiredView(source, R.id.info_image_viaje, "field 'infoImageViaje' and method 'onInfoClicado'");
    target.infoImageViaje = Utils.castView(view, R.id.info_image_viaje, "field 'infoImageViaje'", ImageView.class);
    viewInfoImageViaje = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClicado(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_image_localizacion, "field 'infoImageLocalizacion' and method 'onInfoClicado'");
    target.infoImageLocalizacion = Utils.castView(view, R.id.info_image_localizacion, "field 'infoImageLocalizacion'", ImageView.class);
    viewInfoImageLocalizacion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClicado(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_image_diagnostico, "field 'infoImageDiagnostico' and method 'onInfoClicado'");
    target.infoImageDiagnostico = Utils.castView(view, R.id.info_image_diagnostico, "field 'infoImageDiagnostico'", ImageView.class);
    viewInfoImageDiagnostico = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClicado(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the field writes below
    // still reach the fragment.
    VehiculoAnadirFragment target = this.target;
    // A second unbind throws here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that reads these fields gets null.
    target.tvMarca = null;
    target.etDesc = null;
    target.etMatricula = null;
    target.tvCombustible = null;
    target.etDeposito = null;
    target.etConsumo = null;
    target.tvViajes = null;
    target.container_localizacion = null;
    target.localizacionVehiculo = null;
    target.container_diagnostico = null;
    target.diagnosticoVehiculo = null;
    target.titleAGConfig = null;
    target.configuracionAG = null;
    target.btAnadri = null;
    target.divisor = null;
    target.btEliminar = null;
    target.infoImageViaje = null;
    target.infoImageLocalizacion = null;
    target.infoImageDiagnostico = null;

    // The anonymous listeners capture the fragment through target, so removing them stops the
    // views from keeping the fragment reachable.
    viewTvMarca.setOnClickListener(null);
    viewTvMarca = null;
    viewTvCombustible.setOnClickListener(null);
    viewTvCombustible = null;
    viewTvViajes.setOnClickListener(null);
    viewTvViajes = null;
    viewTvLocalizacion.setOnClickListener(null);
    viewTvLocalizacion = null;
    viewTvDiagnostico.setOnClickListener(null);
    viewTvDiagnostico = null;
    viewTvAGConfig.setOnClickListener(null);
    viewTvAGConfig = null;
    viewBtAnadir.setOnClickListener(null);
    viewBtAnadir = null;
    viewBtEliminar.setOnClickListener(null);
    viewBtEliminar = null;
    viewInfoImageViaje.setOnClickListener(null);
    viewInfoImageViaje = null;
    viewInfoImageLocalizacion.setOnClickListener(null);
    viewInfoImageLocalizacion = null;
    viewInfoImageDiagnostico.setOnClickListener(null);
    viewInfoImageDiagnostico = null;
  }
}
