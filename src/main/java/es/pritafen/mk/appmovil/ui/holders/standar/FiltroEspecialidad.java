/*
 * Common type for entries that each supply a description string.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

public interface FiltroEspecialidad {
    public String getDescripcion();
}
