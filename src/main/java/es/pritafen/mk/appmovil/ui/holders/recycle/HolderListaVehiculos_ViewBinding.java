/*
 * Wires HolderListaVehiculos to its row. Each field is looked up in the source view. The checkbox
 * and the container get debouncing click listeners that call onSeleccionado and contenedorClicado.
 * unbind nulls the fields and removes those listeners. The container is the only required view;
 * the text views and the checkbox may be absent and then stay null.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class HolderListaVehiculos_ViewBinding implements Unbinder
{
   private HolderListaVehiculos target;

   /**
    * Both views are kept so unbind can detach the listeners attached here.
    */
   private View viewCbSeleccionado;

   private View viewVehiculoContenedor;

   public HolderListaVehiculos_ViewBinding(final HolderListaVehiculos target, View source)
   {
      this.target = target;
      View view;

      target.vehiculo = Utils.findOptionalViewAsType(source, R.id.tvVehiculo, "field 'vehiculo'", TextView.class);
      target.matricula = Utils.findOptionalViewAsType(source, R.id.tvMatricula, "field 'matricula'", TextView.class);
      target.subtitulo = Utils.findOptionalViewAsType(source, R.id.tvSutitulo, "field 'subtitulo'", TextView.class);
      view = source.findViewById(R.id.cbSeleccionado);
      target.checkBox = Utils.castView(view, R.id.cbSeleccionado, "field 'checkBox'", CompoundButton.class);
      // A listener is attached only when the checkbox exists, matching @Optional on
      // onSeleccionado.
      if (view != null)
      {
         viewCbSeleccionado = view;
         view.setOnClickListener(new DebouncingOnClickListener()
         {
            @Override
            public void doClick(View v)
            {
               target.onSeleccionado();
            }
         });
      }
      // Required, so a layout without the container fails binding here.
      view = Utils.findRequiredView(source, R.id.vehiculoContenedor, "field 'vehiculoContenedor' and method 'contenedorClicado'");
      target.vehiculoContenedor = view;
      viewVehiculoContenedor = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
         @Override
         public void doClick(View v)
         {
            target.contenedorClicado();
         }
      });
   }

   @Override
   public void unbind()
   {
      HolderListaVehiculos target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.vehiculo = null;
      target.matricula = null;
      target.subtitulo = null;
      target.checkBox = null;
      target.vehiculoContenedor = null;

      // Null when the layout had no checkbox; the container needs no check because binding
      // required it.
      if (viewCbSeleccionado != null)
      {
         viewCbSeleccionado.setOnClickListener(null);
         viewCbSeleccionado = null;
      }
      viewVehiculoContenedor.setOnClickListener(null);
      viewVehiculoContenedor = null;
   }
}
