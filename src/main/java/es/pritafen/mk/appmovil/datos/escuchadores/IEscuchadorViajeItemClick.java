package es.pritafen.mk.appmovil.datos.escuchadores;

import es.pritafen.mk.appmovil.datos.modelo.Ruta;

/**
 * Interfaz que devuelve el clic corto sobre el itemRuta
 */
public interface IEscuchadorViajeItemClick {
    /**
     * Called on a short click, with the Ruta of the clicked item.
     */
    void OnViajeItemClicado(Ruta ruta);
}
