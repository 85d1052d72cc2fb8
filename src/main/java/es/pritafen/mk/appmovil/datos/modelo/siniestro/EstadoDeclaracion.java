/*
 * Five named states a declaration can take; no transitions defined here.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

public enum EstadoDeclaracion {

    Iniciada(),
    RequiereGeneracionDoc,
    PendienteDeEnvio,
    PendienteReenvio,
    Envidada()

}
