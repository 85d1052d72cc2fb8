/*
 * A FiltroEspecialidad backed by a SanitarioEspecialidad, whose own description it passes straight
 * through.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

import es.pritafen.mk.appmovil.datos.modelo.SanitarioEspecialidad;

public class FiltroCuerpoEspecialidad implements FiltroEspecialidad {
    private SanitarioEspecialidad sanitarioEspecialidad;

    @Override
    public String getDescripcion() {
        // Throws NullPointerException if called before setSanitarioEspecialidad has supplied a
        // value.
        return sanitarioEspecialidad.getDescripcion();
    }

    public void setSanitarioEspecialidad(SanitarioEspecialidad sanitarioEspecialidad) {
        this.sanitarioEspecialidad = sanitarioEspecialidad;
    }

    public SanitarioEspecialidad getSanitarioEspecialidad() {
        return sanitarioEspecialidad;
    }
}
