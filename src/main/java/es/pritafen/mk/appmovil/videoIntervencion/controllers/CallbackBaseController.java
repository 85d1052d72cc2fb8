/*
 * Declares the callback through which a screen learns of connection and flash changes and of the
 * channel result, along with the action and value strings that onActionRealized passes.
 */
package es.pritafen.mk.appmovil.videoIntervencion.controllers;

public interface CallbackBaseController {
    String ACCION_ZOOM = "ZOOM";
    String VALOR_ZOOM_IN = "IN";
    String VALOR_ZOOM_OUT = "OUT";
    String ACCION_FLASH = "FLASH";
    String VALOR_FLASH_ON = "ON";
    String VALOR_FLASH_OFF = "OFF";
    String ACCION_HACER_FOTO = "REALIZAR_FOTO";
    String ACCION_CONEXION = "CONNECT";
    String VALOR_CLOSED = "CLOSED";
    String VALOR_CONNECTED = "CONNECTED";

    void onActionRealized(String accion, String valor);

    /**
     * success is true with a null message once the channel is stored.
     */
    void resultadoObtencionCanal(boolean success, String errorString);
}
