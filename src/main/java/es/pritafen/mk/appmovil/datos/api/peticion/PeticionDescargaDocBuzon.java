/*
 * Constants for one request: the service name and the idDocumento key that carries a document id.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

public interface PeticionDescargaDocBuzon {
    String NOMBRE_SERVICIO = "HV_DOCMIBUZON";

    String PARAM_ID_DOC = "idDocumento";
}
