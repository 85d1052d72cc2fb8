/*
 * Wires a PuntoInteresHolder to its layout and undoes it. The constructor finds each child view of
 * source by id, stores it in the holder's fields, and hooks the favourites icon to clickFavoritos.
 * unbind clears those fields and the listener, and may be called only once.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class PuntoInteresHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private PuntoInteresHolder target;

  /**
   * Kept apart from the holder's own field so unbind can still remove the click listener after
   * target.favoritos has been nulled.
   */
  private View favoritos;

  public PuntoInteresHolder_ViewBinding(final PuntoInteresHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if source lacks the id or
    // the view is not the requested type. A layout missing any of these ids therefore fails at
    // bind time.
    target.distancia = Utils.findRequiredViewAsType(source, R.id.distancia, "field 'distancia'", TextView.class);
    target.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", TextView.class);
    target.tipo = Utils.findRequiredViewAsType(source, R.id.tipo, "field 'tipo'", TextView.class);
    target.direccion = Utils.findRequiredViewAsType(source, R.id.direccion, "field 'direccion'", TextView.class);
    target.poblacion = Utils.findRequiredViewAsType(source, R.id.poblacion, "field 'poblacion'", TextView.class);
    target.provincia = Utils.findRequiredViewAsType(source, R.id.provincia, "field 'provincia'", TextView.class);
    target.telefono1 = Utils.findRequiredViewAsType(source, R.id.telefono1, "field 'telefono1'", TextView.class);
    target.telefono2 = Utils.findRequiredViewAsType(source, R.id.telefono2, "field 'telefono2'", TextView.class);
    target.telefonosText = Utils.findRequiredViewAsType(source, R.id.telefonos_text, "field 'telefonosText'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.tipoLayout = Utils.findRequiredView(source, R.id.tipo_layout, "field 'tipoLayout'");
    target.emailLayout = Utils.findRequiredView(source, R.id.email_layout, "field 'emailLayout'");
    target.combustible_layout = Utils.findRequiredView(source, R.id.combustible_layout, "field 'combustible_layout'");
    target.combustible = Utils.findRequiredViewAsType(source, R.id.tvCombustiblePuntoInteres, "field 'combustible'", TextView.class);
    target.telefonosLayout = Utils.findRequiredView(source, R.id.telefonos_layout, "field 'telefonosLayout'");
    // The favourites view is looked up once as a plain View, then cast to ImageView for the holder
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.favoritos, "field 'favoritos' and method 'clickFavoritos'");
    target.favoritos = Utils.castView(view, R.id.favoritos, "field 'favoritos'", ImageView.class);
    favoritos = view;
    // DebouncingOnClickListener drops further clicks until the first one has been handled, so a
    // burst of taps reaches clickFavoritos once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFavoritos();
      }
    });
    target.masInfo = Utils.findRequiredView(source, R.id.mas_info, "field 'masInfo'");
    target.especialidades = Utils.findRequiredViewAsType(source, R.id.especialidades, "field 'especialidades'", TextView.class);
    target.especialidades_layout = Utils.findRequiredViewAsType(source, R.id.especialidades_layout, "field 'especialidades_layout'", LinearLayout.class);
    target.grupoObservaciones = Utils.findRequiredView(source, R.id.observaciones_layout, "field 'grupoObservaciones'");
    target.textoObservaciones = Utils.findRequiredViewAsType(source, R.id.observaciones, "field 'textoObservaciones'", TextView.class);
    target.codigoPostal = Utils.findRequiredViewAsType(source, R.id.codigoPostal, "field 'codigoPostal'", TextView.class);
  }

  @Override
  public void unbind() {
    PuntoInteresHolder target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the holder drop its references to the view tree.
    target.distancia = null;
    target.nombre = null;
    target.tipo = null;
    target.direccion = null;
    target.poblacion = null;
    target.provincia = null;
    target.telefono1 = null;
    target.telefono2 = null;
    target.telefonosText = null;
    target.email = null;
    target.tipoLayout = null;
    target.emailLayout = null;
    target.combustible_layout = null;
    target.combustible = null;
    target.telefonosLayout = null;
    target.favoritos = null;
    target.masInfo = null;
    target.especialidades = null;
    target.especialidades_layout = null;
    target.grupoObservaciones = null;
    target.textoObservaciones = null;
    target.codigoPostal = null;

    // Removing the listener stops a later tap from calling clickFavoritos on a holder that is no
    // longer bound.
    favoritos.setOnClickListener(null);
    favoritos = null;
  }
}
