package es.pritafen.mk.appmovil.videoIntervencion.controllers;

/**
 * Contexto de cancelación de eco compartido por el medio local y el remoto de la llamada. El
 * audio de la llamada va desactivado, así que no hay audio que procesar.
 */
public class AecContext {

    public AecContext() {
    }
}
