/*
 * Constants for one request: the service name and the numeroSerie key that carries a serial
 * number.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

public interface PeticionFirmwareAG {
    String NOMBRE_SERVICIO = "MK_AY_COND_GET_FIRMWARE";

    String NUMERO_SERIE = "numeroSerie";
}
