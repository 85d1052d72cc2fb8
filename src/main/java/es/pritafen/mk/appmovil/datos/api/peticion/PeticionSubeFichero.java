/*
 * Constants for a file upload: five parameter keys for policy, risk unit, file type, file name and
 * extension, plus four numeric file-type codes. The service name is the same string used in
 * PeticionDescargaDocSiniestro, so both requests name the same service.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Subir documentación al servidor
 */
public interface PeticionSubeFichero {
    String NOMBRE_SERVICIO = "SI_DocsDeclaracionBasica";

    String PARAM_NUM_POLIZA = "numPoliza";
    String PARAM_NUM_UR = "numUR";
    String PARAM_TIPO_FICHERO = "tipoFichero";
    String PARAM_NOM_FICHERO = "nombreFichero";
    String PARAM_EXT_FICHERO = "extensionFichero";

    int TIPO_DECLARACION_ASEGURADO_APP = 101;
    int TIPO_DECLARACION_AMISTOSA = 100;
    int TIPO_DENUNCIA_ROBO = 850;
    int TIPO_FOTO_ACLARATORIA = 1501;
}
