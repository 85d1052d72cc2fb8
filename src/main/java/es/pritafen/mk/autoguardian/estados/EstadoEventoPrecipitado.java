/*
 * Answers a sudden event by sending the restart command; the resulting disconnect gets the base
 * handling, which moves to the zero state.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;

public class EstadoEventoPrecipitado extends EstadoAbstract {
    public EstadoEventoPrecipitado(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void onEventoPrecipitado() {
        getIntermediarioBluetooth().enviaReinicio();
    }
}
