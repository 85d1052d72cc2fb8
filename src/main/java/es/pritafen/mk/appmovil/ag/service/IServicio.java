/*
 * Callback interface through which the AutoGuardian services report to a bound client. State
 * changes arrive through onAutoGardianStateChange and errors through errorNoEsperado, with these
 * constants as the values. They are not the helper's own strings: only
 * DISPOSITIVO_CONECTADO_I_CONFIGURADO and DISPOSITIVO_DESCONECTADO share text with a helper
 * message.
 */
package es.pritafen.mk.appmovil.ag.service;

public interface IServicio {

    String DISPOSITIVO_ENCONTRADO = "Dispositivo encontrado";
    String DISPOSITIVO_CONECTADO_I_CONFIGURADO = "Dispositivo conectado";
    String DISPOSITIVO_NO_ENCONTRADO = "Dispositivo no encontrado";
    String DISPOSITIVO_DESCONECTADO = "Dispositivo desconectado";
    String DISPOSITIVO_PENDIENTE_CALIBRAR = "Esperando orden de calibrado";

    String ERROR_TEST = "Test realizado KO";
    String ERROR_CALIBRADO = "Error de calibrado";
    String ERROR_COLOCADO_OTRO_VEHICULO = "Error evento precipitado";
    String ERROR_ESTADO_E = "Dispositivo en estado de error";
    String DISPOSITIVO_HA_PASADO_TEST = "Test realizado OK";
    String DISPOSITIVO_REQUIERE_ACTUALIZACION = "Pendiente de actualizar";

    void onAutoGardianStateChange(String autoGuardianStateChangeReason);

    /**
     * The services pass the helper's detail text through unchanged as the second argument.
     */
    void errorNoEsperado(String s, String s1);
}
