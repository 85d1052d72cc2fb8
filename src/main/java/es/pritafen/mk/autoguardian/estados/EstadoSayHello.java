/*
 * Opens the protocol with a newly connected device. After a one-second pause it sends the ready
 * command, expects a frame of MAC length, and then reads a status frame whose first character
 * picks the next state. For 'P', 'H' and 'B', bytes 1 to 9 of that frame carry a serial number.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.base.Constantes;
import es.pritafen.mk.autoguardian.base.Log;
import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class EstadoSayHello extends EstadoAbstract {
    private int step;

    public EstadoSayHello(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void iniciarComunicacion() {
        step = 0; // Esperando mac
        duerme(1000);
        getIntermediarioBluetooth().enviaPreparado();
    }

    @Override
    public void onNewDataReceived(byte[] data) {
        // Step 0 accepts only a frame whose length equals LONGITUD_DIRECCION_MAC; its content is
        // not kept.
        if (step == 0) {
            if (data.length != Constantes.LONGITUD_DIRECCION_MAC) { // No rebo mac? reset!
                Log.d("No rebo mac, passa a reset");
                getComunicacion().setEstadoReset();
            }
            else {
                step ++;
            }
        }
        else if (step == 1) {
            // The cast sign-extends the byte, so values from 0x80 up match no case and fall to the
            // generic error, which prints the bytes as e.g. "[90, 1]".
            switch ((char)data[0]) {
                case 'P':
                    getComunicacion().setEstadoReady(decodificaNumeroSerie(data));
                    break;
                case 'H':
                    getComunicacion().setEstadoHello(decodificaNumeroSerie(data));
                    break;
                case 'B':
                    getComunicacion().setEstadoActualizarFirmware(decodificaNumeroSerie(data), null);
                    break;
                case 'X':
                    getComunicacion().setEstadoXoc();
                    break;
                case 'E':
                    getComunicacion().setErrorDispositivoKO();
                    break;
                default:
                    getComunicacion().setErrorGenerico(Arrays.toString(data));
                    break;
            }
        }
    }

    private String decodificaNumeroSerie(byte[] data) {
        // Arrays.copyOfRange pads with zero bytes when the frame is shorter than 10, so a 4-byte
        // frame gives three characters followed by six NUL characters.
        byte[] aux = Arrays.copyOfRange(data, 1, 10);
        try {
            return new String(aux, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
