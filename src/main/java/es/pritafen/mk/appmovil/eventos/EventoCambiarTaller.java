package es.pritafen.mk.appmovil.eventos;

/**
 * <p>
 * Evento lanzado para indicar al usuario que se debe cambiar
 * de taller con el que se han asociado en un AG.
 */
public class EventoCambiarTaller {
}
