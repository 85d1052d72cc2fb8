/*
 * Single-method callback that hands a long nuevaFecha to its implementer.
 */
package es.pritafen.mk.appmovil.datos.api;

public interface EscuchaUpdatesNotificaciones {
    void notificacionesActualizadas(long nuevaFecha);
}
