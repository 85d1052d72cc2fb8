/*
 * Document kinds stored on a Documento and on its declaration link.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

public enum TipoDocumento {
    DocResultadoDeclaracion,
    FotoParte,
    FotoGenerica,
    FotoDenuncia
}
