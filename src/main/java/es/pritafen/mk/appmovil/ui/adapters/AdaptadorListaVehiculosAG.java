/*
 * Shows vehicles in a list with one extra trailing row for adding a vehicle. The item view type is
 * the layout resource itself, so onCreateViewHolder inflates it directly and picks the holder
 * class from it.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderAnadirVehiculo;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderListaVehiculos;

public class AdaptadorListaVehiculosAG extends AdaptadorListaVehiculos
{

  @Override
  public HolderListaVehiculos onCreateViewHolder( ViewGroup parent, int viewType )
  {
    View v = LayoutInflater.from( parent.getContext() ).inflate( viewType, parent, false );
    HolderListaVehiculos holder = null;

    switch( viewType )
    {
      case R.layout.item_vehiculo_ag:
        holder = new HolderListaVehiculos( v );
        break;

      case R.layout.item_anadir_vehiculo:
        // The add row has its own holder subclass but gets the same listener below.
        holder = new HolderAnadirVehiculo( v );
        break;
    }

    if( holder != null )
    {
      holder.setEscuchador( delegadoEscuchador );
    }

    return holder;
  }

  @Override
  public void onBindViewHolder( HolderListaVehiculos holder, int position )
  {
    // Nothing is bound when getItem yields null; the trailing add row has no vehicle of its own.
    final Vehiculo v = getItem( position );
    if( v == null )
      return;

    holder.setVehiculo( v );
  }

  @Override
  public int getItemCount()
  {
    // One row beyond the vehicles: with 3 vehicles the count is 4 and position 3 is the add row.
    return super.getItemCount() + 1;
  }

  @Override
  public int getItemViewType( int position )
  {
    if( position == super.getItemCount() )
    {
      return R.layout.item_anadir_vehiculo;
    }
    else
    {
      return R.layout.item_vehiculo_ag;
    }
  }
}
