package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Constants for one request: the service name and three parameter keys, for a location, for
 * cheapest results and for a fuel type.
 */
public interface PeticionGasolineras {
    String NOMBRE_SERVICIO = "HV_Gasolineras";

    String PARAM_GEOLOCALIZACION = "geolocalizacion";
    String PARAM_MAS_BARATA = "masBaratas";
    String PARAM_TIPO_COMBUSTIBLE = "tipoCombustible";
}
