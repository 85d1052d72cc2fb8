package es.pritafen.mk.appmovil.datos.modelo;

/**
 * Cuenta bancaria del cliente, elemento de la respuesta de mis datos bancarios.
 */
public class DatoBancario {

    /**
     * No-argument constructor for reflective creation by Jackson.
     */
    DatoBancario() {
    }
}
