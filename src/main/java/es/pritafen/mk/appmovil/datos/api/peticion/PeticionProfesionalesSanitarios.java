package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Constants for one request: the service name and three keys, for id, specialty id and address
 * number.
 */
public interface PeticionProfesionalesSanitarios {
    String NOMBRE_SERVICIO = "SI_ProfesionalesSanitarios";

    String ID = "id";
    String PARAM_ESPECILIADAD = "idEspecialidad";
    String PARAM_NUM_DOMICILIO = "numDomicilio";
}
