/*
 * Constants for one request: the service name and the numExpediente key that carries a case-file
 * number.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

public interface PeticionDescargaDocSiniestro {
    String NOMBRE_SERVICIO = "SI_DocsDeclaracionBasica";

    String PARAM_NUM_EXPEDIENTE = "numExpediente";
}
