package es.pritafen.mk.appmovil.ui;

import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;

/**
 *
 * Interfaz para definir la acción de selección de un punto de interés
 *
 * Todos los puntos de interés se agrupan en la misma definición de interfaz, sin distinguir su origen.
 * Si se precisa obtener más datos sobre el punto, se puede consultar el objeto MGSPuntoInteres de manera homogénea.
 *
 */
public interface EscuchadorClicPuntoInteres {

    /***
     * Método llamado cuando el punto es clicado en la app.
     * @param chincheta Objeto completo que representa el punto
     */
    public void CuandoPuntoInteresClicado(MGSPuntoInteres chincheta);
}
