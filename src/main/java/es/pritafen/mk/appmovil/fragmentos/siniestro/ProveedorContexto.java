/*
 * Exposes a ContextoDeclararSiniestro through its single method, contextoSiniestro.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;

public interface ProveedorContexto {
    ContextoDeclararSiniestro contextoSiniestro();
}
