package es.pritafen.mk.appmovil.eventos;

/**
 * <p>
 * Evento lanzado para indicar al usuario que debe modificar sus parámetros
 * con su taller AG.
 */
public class EventoModificarDatos {
}
