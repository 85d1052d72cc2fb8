package es.pritafen.mk.appmovil.datos.escuchadores;

import es.pritafen.mk.appmovil.datos.modelo.Ruta;

/**
 * Interfaz que devuelve el clic largo sobre el itemRuta
 */
public interface IEscuchadorViajeItemLongClick {
    /**
     * Called on a long click, with the Ruta of the pressed item.
     */
    void OnViajeItemLongClicado(Ruta ruta);
}
