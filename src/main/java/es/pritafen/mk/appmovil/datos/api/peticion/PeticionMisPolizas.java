package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Constants for one request: the service name and the numPoliza key that carries a policy number.
 */
public interface PeticionMisPolizas {
    String NOMBRE_SERVICIO = "HV_MisPolizas";

    String PARAM_NUM_POLIZA = "numPoliza";
}
