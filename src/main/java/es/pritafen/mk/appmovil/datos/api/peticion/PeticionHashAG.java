/*
 * Constants for one request: the service name and three keys, for serial number, NIF and
 * registration plate.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

public interface PeticionHashAG {
    String NOMBRE_SERVICIO = "MK_AY_COND_GET_CLAVE";

    String NUMERO_SERIE_AG = "numeroSerie";
    String NIF = "nif";
    String MATRICULA = "matricula";
}
