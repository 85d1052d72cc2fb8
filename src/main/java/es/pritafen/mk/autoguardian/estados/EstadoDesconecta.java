/*
 * Ends the Bluetooth link through the intermediary; the resulting state change gets the base
 * handling.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;

public class EstadoDesconecta extends EstadoAbstract {
    public EstadoDesconecta(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void desconecta() {
        getIntermediarioBluetooth().disconnect();
    }
}
