/*
 * Binds a DescripcionDanosFragment to the views under a root view and routes checked-change events
 * from seven compound buttons to three fragment handlers: checkLesionadosCambiado,
 * checkDanosMateriales and checkTipoVehiculo. The constructor looks up each view by id, stores it
 * in a fragment field or array, and attaches a listener. It also keeps each listened-to button in
 * a private field so that unbind can later detach the listeners. The expected order is construct,
 * then unbind exactly once. A second unbind throws, because target has already been cleared.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class DescripcionDanosFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses a null value here to detect a repeated
   * call.
   */
  private DescripcionDanosFragment target;

  /**
   * This field and the six like it keep the views that carry listeners, so unbind can remove them.
   * Some of these buttons, such as the two damage options, have no single field of their own on
   * the fragment.
   */
  private View vistaOpcionLeve;

  private View vistaOpcionGrave;

  private View vistaOpcionFallecidos;

  private View vistaOpcionExistenDanos;

  private View vistaOpcionNoexistenDanos;

  private View vistaOpcionCoche;

  private View vistaOpcionMoto;

  public DescripcionDanosFragment_ViewBinding(final DescripcionDanosFragment target, View source) {
    this.target = target;

    // The list uses the platform id android.R.id.list rather than an app resource id. The layout
    // must therefore give the RecyclerView that id, or the lookup fails.
    target.lista = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'lista'", RecyclerView.class);
    target.opcionesContrario = Utils.findRequiredView(source, R.id.grupo_contrario, "field 'opcionesContrario'");
    View view;
    // The three severity buttons (leves, graves, fallecidos) all forward to the same handler. That
    // handler receives the button itself, so it can tell which one changed. `view` is reused for
    // every button that needs both a field and a listener.
    view = Utils.findRequiredView(source, R.id.opcion_leves, "field 'opcionLeve' and method 'checkLesionadosCambiado'");
    // Casting to CompoundButton is what allows setOnCheckedChangeListener to be attached directly
    // below.
    target.opcionLeve = Utils.castView(view, R.id.opcion_leves, "field 'opcionLeve'", CompoundButton.class);
    vistaOpcionLeve = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton boton, boolean marcado) {
        target.checkLesionadosCambiado(boton, marcado);
      }
    });
    view = Utils.findRequiredView(source, R.id.opcion_graves, "field 'opcionGrave' and method 'checkLesionadosCambiado'");
    target.opcionGrave = Utils.castView(view, R.id.opcion_graves, "field 'opcionGrave'", CompoundButton.class);
    vistaOpcionGrave = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton boton, boolean marcado) {
        target.checkLesionadosCambiado(boton, marcado);
      }
    });
    view = Utils.findRequiredView(source, R.id.opcion_fallecidos, "field 'opcionFallecidos' and method 'checkLesionadosCambiado'");
    target.opcionFallecidos = Utils.castView(view, R.id.opcion_fallecidos, "field 'opcionFallecidos'", CompoundButton.class);
    vistaOpcionFallecidos = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton boton, boolean marcado) {
        target.checkLesionadosCambiado(boton, marcado);
      }
    });
    target.tituloVehiculo = Utils.findRequiredViewAsType(source, R.id.titulo_vehiculo, "field 'tituloVehiculo'", TextView.class);
    target.tituloLesionados = Utils.findRequiredViewAsType(source, R.id.titulo_lesionados, "field 'tituloLesionados'", TextView.class);
    target.extraVehiculos = Utils.findRequiredViewAsType(source, R.id.extra_vehiculo, "field 'extraVehiculos'", TextView.class);
    target.extraLesionados = Utils.findRequiredViewAsType(source, R.id.extra_lesionados, "field 'extraLesionados'", TextView.class);
    target.danosTabla = Utils.findRequiredView(source, R.id.grupo_danos_tabla, "field 'danosTabla'");
    target.danosOpciones = Utils.findRequiredView(source, R.id.grupo_danos_opciones, "field 'danosOpciones'");
    // The two material-damage options get only a listener here. Their field access comes later,
    // through the opcionesDanosMateriales array.
    view = Utils.findRequiredView(source, R.id.opcion_existen_danos, "method 'checkDanosMateriales'");
    vistaOpcionExistenDanos = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton boton, boolean marcado) {
        target.checkDanosMateriales(boton, marcado);
      }
    });
    view = Utils.findRequiredView(source, R.id.opcion_noexisten_danos, "method 'checkDanosMateriales'");
    vistaOpcionNoexistenDanos = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton boton, boolean marcado) {
        target.checkDanosMateriales(boton, marcado);
      }
    });
    // Car and motorcycle share checkTipoVehiculo, just as the damage options share
    // checkDanosMateriales.
    view = Utils.findRequiredView(source, R.id.opcion_coche, "method 'checkTipoVehiculo'");
    vistaOpcionCoche = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton boton, boolean marcado) {
        target.checkTipoVehiculo(boton, marcado);
      }
    });
    view = Utils.findRequiredView(source, R.id.opcion_moto, "method 'checkTipoVehiculo'");
    vistaOpcionMoto = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton boton, boolean marcado) {
        target.checkTipoVehiculo(boton, marcado);
      }
    });
    // Both arrays are built from views already looked up above, so they hold the same instances
    // that carry listeners. The elements keep the order they are passed in: for tiposV, index 0 is
    // coche and index 1 is moto. For opcionesDanosMateriales, index 0 is existen and index 1 is
    // noexisten.
    target.tiposV = Utils.arrayFilteringNull(Utils.<CompoundButton>findRequiredViewAsType(source, R.id.opcion_coche, "field 'tiposV'", CompoundButton.class), Utils.<CompoundButton>findRequiredViewAsType(source, R.id.opcion_moto, "field 'tiposV'", CompoundButton.class));
    target.opcionesDanosMateriales = Utils.arrayFilteringNull(Utils.<CompoundButton>findRequiredViewAsType(source, R.id.opcion_existen_danos, "field 'opcionesDanosMateriales'", CompoundButton.class), Utils.<CompoundButton>findRequiredViewAsType(source, R.id.opcion_noexisten_danos, "field 'opcionesDanosMateriales'", CompoundButton.class));
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing begins. A
    // repeated call then hits the exception instead of clearing twice.
    DescripcionDanosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the fragment holding no references into a view hierarchy
    // that is being released.
    target.lista = null;
    target.opcionesContrario = null;
    target.opcionLeve = null;
    target.opcionGrave = null;
    target.opcionFallecidos = null;
    target.tituloVehiculo = null;
    target.tituloLesionados = null;
    target.extraVehiculos = null;
    target.extraLesionados = null;
    target.danosTabla = null;
    target.danosOpciones = null;
    target.tiposV = null;
    target.opcionesDanosMateriales = null;

    ((CompoundButton) vistaOpcionLeve).setOnCheckedChangeListener(null);
    // Each stored button first has its listener detached and then its reference dropped, and this
    // pattern repeats for all seven. After that, toggling one of these buttons no longer reaches
    // the fragment, whose view fields are already null.
    vistaOpcionLeve = null;
    ((CompoundButton) vistaOpcionGrave).setOnCheckedChangeListener(null);
    vistaOpcionGrave = null;
    ((CompoundButton) vistaOpcionFallecidos).setOnCheckedChangeListener(null);
    vistaOpcionFallecidos = null;
    ((CompoundButton) vistaOpcionExistenDanos).setOnCheckedChangeListener(null);
    vistaOpcionExistenDanos = null;
    ((CompoundButton) vistaOpcionNoexistenDanos).setOnCheckedChangeListener(null);
    vistaOpcionNoexistenDanos = null;
    ((CompoundButton) vistaOpcionCoche).setOnCheckedChangeListener(null);
    vistaOpcionCoche = null;
    ((CompoundButton) vistaOpcionMoto).setOnCheckedChangeListener(null);
    vistaOpcionMoto = null;
  }
}
