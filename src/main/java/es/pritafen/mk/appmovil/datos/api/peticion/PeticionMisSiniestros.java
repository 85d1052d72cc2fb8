package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Constants for one request: the service name and two keys, one for the case-file number and one
 * for the policy number.
 */
public interface PeticionMisSiniestros {
    String NOMBRE_SERVICIO = "HV_MisSiniestros";

    String PARAM_NUM_EXPEDIENTE = "numExpediente";
    String PARAM_NUM_POLIZA = "numPoliza";
}
