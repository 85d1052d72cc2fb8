package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Holds only a service name; this interface declares no parameter keys.
 */
public interface PeticionMisDatos {
    String NOMBRE_SERVICIO = "PE_MisDatos";
}
