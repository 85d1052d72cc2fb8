/*
 * Constants for one request: the service name and the numPoliza key that carries a policy number.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

public interface PeticionDescargaDocPoliza {
    String NOMBRE_SERVICIO = "PO_DocsPoliza";

    String PARAM_NUM_POLIZA = "numPoliza";
}
