package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Holds only a service name; this interface declares no parameter keys.
 */
public interface PeticionMarcaVehiculo {
    String NOMBRE_SERVICIO = "AY_MarcasVehiculos";
}
