package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Holds only a service name; this interface declares no parameter keys.
 */
public interface PeticionMiBuzon {
    String NOMBRE_SERVICIO = "HV_MIBUZON";
}
