/*
 * Row for a vehicle. setVehiculo keeps the vehicle and fills brand, plate, the optional fuel
 * subtitle and the selection checkbox. Taps on the checkbox or the container pass the vehicle's id
 * to the adapter's listener. Both setEscuchador and setVehiculo must have run before a tap is
 * handled, since the click methods only check for a missing vehicle.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorListaVehiculos;

public class HolderListaVehiculos extends RecyclerView.ViewHolder
{
   protected AdaptadorListaVehiculos.EscuchadorDeClicks escuchador;
   @BindView(R.id.tvVehiculo)
   public TextView            vehiculo;
   @BindView(R.id.tvMatricula)
   public TextView            matricula;
   @BindView(R.id.tvSutitulo)
   public TextView            subtitulo;
   @BindView(R.id.cbSeleccionado)
   public CompoundButton      checkBox;
   @BindView(R.id.vehiculoContenedor)
   public View vehiculoContenedor;
   private Vehiculo mVehiculo;

   public HolderListaVehiculos( View itemView )
   {
      super( itemView );
      ButterKnife.bind( this, itemView );
   }

   @OnClick(R.id.cbSeleccionado)
   @Optional
   public void onSeleccionado()
   {
      if( mVehiculo != null )
      {
         escuchador.vehiculoSelecionado( mVehiculo.getId() );
      }
   }

   @OnClick(R.id.vehiculoContenedor)
   public void contenedorClicado()
   {
      contenedorClicadoInterno();
   }

   /**
    * Protected so subclasses can change what a container tap does; contenedorClicado only
    * delegates here.
    */
   protected void contenedorClicadoInterno()
   {
      if( mVehiculo != null )
      {
         escuchador.vehiculoClicado( mVehiculo.getId() );
      }
   }

   public void setVehiculo( Vehiculo vehiculo )
   {
      mVehiculo = vehiculo;
      this.vehiculo.setText( vehiculo.getMarca() );
      matricula.setText( vehiculo.getMatricula() );
      if( subtitulo != null )
      {
         subtitulo.setText( vehiculo.getCombustible().toString() );
      }

      checkBox.setChecked( vehiculo.isSeleccionado() );
      // A selected vehicle's box is disabled, so it cannot be unticked by tapping: seleccionado
      // true gives checked and disabled, false gives unchecked and enabled.
      checkBox.setEnabled( !checkBox.isChecked() );
   }

   public void setEscuchador( AdaptadorListaVehiculos.EscuchadorDeClicks escuchador )
   {
      this.escuchador = escuchador;
   }
}
