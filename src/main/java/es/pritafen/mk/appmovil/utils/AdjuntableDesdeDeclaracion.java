/*
 * Contract for components that accept a ClienteDeclararSiniestro to notify of declaration events.
 */
package es.pritafen.mk.appmovil.utils;

public interface AdjuntableDesdeDeclaracion {
    void adjuntarClienteDeclararSiniestro(ClienteDeclararSiniestro cliente);
}
