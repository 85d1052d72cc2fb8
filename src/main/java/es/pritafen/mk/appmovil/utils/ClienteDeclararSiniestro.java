package es.pritafen.mk.appmovil.utils;

import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;

/**
 * Cliente de Activity y elementos graficos que se interesan por los eventos de declarar el siniestro
 */
public interface ClienteDeclararSiniestro {
    void insercionManualApretado();

    void masTardeApretado();

    /**
     * Receives the point of interest that was pressed.
     */
    void puntoInteresApretado(MGSPuntoInteres punto);

}
