/*
 * A FiltroEspecialidad whose description is the title set through setTitulo, or null before it is
 * set.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

public class FiltroCabeceraEspecialdiad implements FiltroEspecialidad {
    private String titulo;

    @Override
    public String getDescripcion() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
