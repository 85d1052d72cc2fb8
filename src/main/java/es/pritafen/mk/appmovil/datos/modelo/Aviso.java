/*
 * Lets a notice be tested for its kind and then obtained as a Declaracion or a Notificacion.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;

public interface Aviso {

    boolean esDeclaracion ();
    boolean esNotificacion ();

    Declaracion comoDeclaracion ();
    Notificacion comoNotificacion ();
}
