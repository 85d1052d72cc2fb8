/*
 * Sends the threshold constants in two parts, each acknowledged with 'O'. From HELLO, the first
 * part goes out at once and success leads to calibration. From READY with stored calibration, a
 * confirmation goes first, any reply starts the two parts, and success leads to the Xoc state. A
 * missing acknowledgement, or READY without calibration, resets.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;

public class EstadoEnviarUmbrales extends EstadoAbstract {
    private int step;
    /**
     * Field initializers run after the super constructor, so getComunicacion() already returns the
     * constructor's argument here.
     */
    private byte[] constantes = getComunicacion().getConstantes();

    public EstadoEnviarUmbrales(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void enviarUmbrales() {
        if (getComunicacion().getEstado().equals(Comunicacion.Estado.HELLO)) {
            step = 0;
            getIntermediarioBluetooth().enviaUmbralsP1(constantes);
        }
        else if (getComunicacion().getEstado().equals(Comunicacion.Estado.READY)) {
            if (getComunicacion().tieneCalibrado()) {
                // -1 is the extra step that waits for the reply to the confirmation before the
                // first part is sent.
                step = -1;
                getIntermediarioBluetooth().enviaConfirmacion(false);
            }
            else
                getComunicacion().setEstadoReset();
        }
    }

    @Override
    public void onNewDataReceived(byte[] data) {
        if (step == -1) {
            step ++;
            getIntermediarioBluetooth().enviaUmbralsP1(constantes);
        }
        else if (step == 0) {
            if (data[0] == 'O') {
                step++;
                getIntermediarioBluetooth().enviaUmbralsP2(constantes);
            }
            else
                getComunicacion().setEstadoReset();
        }
        else if (step == 1) {
            if (data[0] == 'O') {
                if (isEstadoHello())
                    getComunicacion().setEstadoCalibracion();
                else if (isEstadoReady())
                    getComunicacion().setEstadoXoc();
            }
            else
                getComunicacion().setEstadoReset();
        }
    }

    private boolean isEstadoHello() {
        return getComunicacion().getEstado().equals(Comunicacion.Estado.HELLO);
    }

    private boolean isEstadoReady() {
        return getComunicacion().getEstado().equals(Comunicacion.Estado.READY);
    }
}
