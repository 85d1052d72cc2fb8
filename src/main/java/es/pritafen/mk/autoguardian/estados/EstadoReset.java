/*
 * Restarts the device; once the link drops, it waits MILLIS_PARA_CONECTAR_DESPUES_DE_RESET before
 * asking Comunicacion to reconnect from the reset.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.base.Constantes;
import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;

public class EstadoReset extends EstadoAbstract {
    public EstadoReset(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void realizarReset() {
        getIntermediarioBluetooth().enviaReinicio();
    }

    @Override
    public void onStateChange(String newState) {
        // Replaces the base handling of "0", which would go to the zero state; other state changes
        // are ignored.
        switch(newState) {
            case "0":
                duerme(Constantes.MILLIS_PARA_CONECTAR_DESPUES_DE_RESET);
                getComunicacion().setEstadoConCandidatosAConectarDeReset();
                break;
        }
    }
}
