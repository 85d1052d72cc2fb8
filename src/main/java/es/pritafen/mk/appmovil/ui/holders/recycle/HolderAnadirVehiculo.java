/*
 * Vehicle-list row for adding a vehicle: a click reports AdaptadorListaVehiculos.ANADIR_ID to the
 * inherited listener instead of a vehicle.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;

import es.pritafen.mk.appmovil.ui.adapters.AdaptadorListaVehiculos;

public class HolderAnadirVehiculo extends HolderListaVehiculos {


    public HolderAnadirVehiculo(View itemView) {
        super(itemView);
    }

    @Override
    protected void contenedorClicadoInterno() {
        escuchador.vehiculoClicado(AdaptadorListaVehiculos.ANADIR_ID);
    }
}
