/*
 * Three named modes, Desconocido, Coords and Manual, with no behaviour attached.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

public enum ModoOcurrencia {
    Desconocido,
    Coords,
    Manual

}
