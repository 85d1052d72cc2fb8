package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Extends IdentDebil with a service name and two keys, one for the policy number and one for the
 * risk unit (numUR).
 */
public interface PeticionVerificar extends IdentDebil {
    String NOMBRE_SERVICIO = "SI_VerificacionDeclaracionBasica";
    String PARAM_NUM_POLIZA = "numPoliza";
    String PARAM_NUM_UNIDAD_RIESGO = "numUR";
}
