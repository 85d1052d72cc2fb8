/*
 * Damage levels, in declared order, that FlagNivelDanos parses from text by exact name.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

public enum NivelDanos {

    Ninguno,
    Leves,
    Graves,
    Fallecidos
}
