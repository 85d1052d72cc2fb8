/*
 * Reads the factory data block as sixteen 16-byte frames, confirming each good frame and rejecting
 * any other. It then decodes the block into a DatosFabricacionAG and hands it to Comunicacion
 * along with the switch to the Xoc state. pedirDatos must run first, because it allocates the
 * buffer that holds the frames.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.base.Constantes;
import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;
import es.pritafen.mk.autoguardian.entity.DatosFabricacionAG;

import java.util.Arrays;

public class EstadoDatosFabrica extends EstadoAbstract {
    private int step = 0;
    /**
     * Sixteen frames indexed by arrival order; each received array is stored by reference.
     */
    private byte[][] datosFabricacion;

    public EstadoDatosFabrica(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void pedirDatos() {
        datosFabricacion = new byte[16][16];
        getIntermediarioBluetooth().enviaGetDatosFabrica();
    }

    @Override
    public void onNewDataReceived(byte[] data) {
        // A frame of the wrong length is answered with a no-confirmation and does not advance
        // step.
        if (data.length != 16)
            getIntermediarioBluetooth().enviaNoConfirmacion();
        else {
            datosFabricacion[step] = data;
            step ++;
            getIntermediarioBluetooth().enviaConfirmacion(false);
        }

        // Checked after every frame, so decoding happens as soon as the sixteenth good frame is
        // stored.
        if (step == 16) {
            DatosFabricacionAG datosFabricacionAG = generarDatosFabrica();
            getComunicacion().setEstadoXoc(datosFabricacionAG);
        }
    }

    private DatosFabricacionAG generarDatosFabrica() {
        DatosFabricacionAG datosFab = new DatosFabricacionAG();

        // Bytes 0 to 5 of the first frame hold the date and time fields. Each is read through
        // byteToLong as a one-byte array so it prints unsigned, e.g. 0xC8 as 200 rather than -56.
        datosFab.setFechaFabricacion(
                byteToLong(new byte[] {datosFabricacion[0][0]}) + "/" +
                byteToLong(new byte[] {datosFabricacion[0][1]}) + "/" +
                byteToLong(new byte[] {datosFabricacion[0][2]}) + " " +
                byteToLong(new byte[] {datosFabricacion[0][3]}) + ":" +
                byteToLong(new byte[] {datosFabricacion[0][4]}) + ":" +
                byteToLong(new byte[] {datosFabricacion[0][5]}));

        datosFab.setVersionHWSWFabricacion(
                byteToLong(new byte[] {datosFabricacion[0][6]}) + "." +
                byteToLong(new byte[] {datosFabricacion[0][7]}) + " / " +
                byteToLong(new byte[] {datosFabricacion[0][8]}) + "." +
                byteToLong(new byte[] {datosFabricacion[0][9]}));

        // Byte 10 is the accelerometer model, as a single character.
        datosFab.setModeloAcelerometro(""+(char)(datosFabricacion[0][10] & 0xFF));

        // The MAC text spans two frames: bytes 11 to 15 of frame 0 and bytes 0 to 6 of frame 1
        // give 5 + 7 = 12 bytes, so LONGITUD_DIRECCION_MAC must be at least 12 for both copies to
        // fit.
        byte[] macBytes1 = Arrays.copyOfRange(datosFabricacion[0], 11, 16);
        byte[] macBytes2 = Arrays.copyOfRange(datosFabricacion[1], 0, 7);
        byte[] unionMacBytes = new byte[Constantes.LONGITUD_DIRECCION_MAC];
        System.arraycopy(macBytes1, 0,unionMacBytes, 0, macBytes1.length);
        System.arraycopy(macBytes2, 0,unionMacBytes, macBytes1.length, macBytes2.length);
        datosFab.setMac(getComunicacion().insertaPuntosDireccionMac(new String(unionMacBytes)));

        // Nine bytes of frame 14, decoded with the platform default charset.
        datosFab.setVersionFirmware(new String(Arrays.copyOfRange(datosFabricacion[14], 0, 9)));

        // Any value other than 0xFF in the last byte of the last frame marks bootloader mode.
        datosFab.setEstaEnModoBootloader(datosFabricacion[15][15] != (byte) 0xFF);
        return datosFab;
    }
}
