/*
 * Holds only a service name; this interface declares no parameter keys.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

public interface PeticionFotoMediador {
    String NOMBRE_SERVICIO = "MK_FotoMediador";
}
