/*
 * Exchanges calibration with the device. calibracion either sends the stored values or asks the
 * device for new ones. The reply, handled according to that choice, moves Comunicacion to the Xoc
 * state, carrying any new values, or reports a calibration error.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;

public class EstadoCalibracion extends EstadoAbstract {
    /**
     * Records which of the two requests calibracion sent. It must be set before any data arrives,
     * since a switch on a null String throws NullPointerException.
     */
    private String tipoCalibracion;
    private static final String TENGO_CALIBRACION = "Tengo calibrado almacenado";
    private static final String NO_TENGO_CALIBRACION = "No tengo calibrado almacenado";

    public EstadoCalibracion(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void calibracion() {
        if (getComunicacion().tieneCalibrado() ) {
            tipoCalibracion = TENGO_CALIBRACION;
            getIntermediarioBluetooth().enviaCalibrado(getComunicacion().getCalibrado(), getComunicacion().getCalibrado2());
        }
        else {
            tipoCalibracion = NO_TENGO_CALIBRACION;
            getIntermediarioBluetooth().enviaNoCalibrado();
        }
    }

    @Override
    public void onNewDataReceived(byte[] data) {
        switch(tipoCalibracion) {
            case TENGO_CALIBRACION:
                // After stored values are sent, only an 'O' reply accepts them; any other frame is
                // passed on as the error.
                if (data[0] == 'O')
                    getComunicacion().setEstadoXoc();
                else
                    getComunicacion().setErrorCalibrado(data);
                break;
            case NO_TENGO_CALIBRACION:
                // Without stored values, the device replies with the measured calibration, or with
                // a frame starting with 'E' on error; good values are confirmed before they are
                // decoded.
                if (data[0] != 'E') {
                    getIntermediarioBluetooth().enviaConfirmacion(false);
                    // Twelve bytes hold two 6-byte big-endian values. Any other length is read as
                    // a single value, and -1 is sent as the second.
                    if (isDobleCalibrado(data))
                        getComunicacion().setEstadoXoc(byteToLong(getCalib1(data)), byteToLong(getCalib2(data)));
                    else
                        getComunicacion().setEstadoXoc(byteToLong(data), -1L);
                }
                else
                    getComunicacion().setErrorCalibrado(data);
                break;
        }
    }

    private boolean isDobleCalibrado(byte[] data) {
        return data.length == 12;
    }

    private byte[] getCalib1(byte[] data) {
        byte[] calib = new byte[6];
        System.arraycopy(data, 0, calib, 0, calib.length);
        return calib;
    }

    private byte[] getCalib2(byte[] data) {
        byte[] calib = new byte[6];
        System.arraycopy(data, 6, calib, 0, calib.length);
        return calib;
    }
}
