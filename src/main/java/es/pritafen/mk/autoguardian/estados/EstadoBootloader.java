/*
 * Drives a firmware update over Bluetooth. actualizaFirmware loads the hex file and sends the boot
 * order; the device acknowledges and drops the link, and this state reconnects and sends the ready
 * command. A MAC-length frame and then a 'B' frame start a per-line loop: the device names a line
 * number, receives that line's info, answers 'U' to get its data, and finally sends 'f'. Progress
 * goes to Comunicacion as steps out of bootLoaderSteps, with -1 meaning failure.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.base.Constantes;
import es.pritafen.mk.autoguardian.base.Log;
import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;
import es.pritafen.mk.autoguardian.entity.HexFile;

import java.io.IOException;
import java.io.InputStream;

public class EstadoBootloader extends EstadoAbstract {
    private boolean isBooting;
    private boolean isOrdenBootEnviada;
    /**
     * Position in the per-line loop: 2 expects a line number, 3 expects 'U' or 'f', and 1 expects
     * the next request prompt.
     */
    private int step;
    private int lineNumber = 0;
    private HexFile ficheroFirmware;
    private int bootLoaderSteps;
    private int bootLoaderActualStep;
    /**
     * Counts handshake frames before booting: 0 waits for the MAC-length frame, 1 waits for the
     * 'B' frame.
     */
    private int stepProtoInicial;
    private int reintentosConexion = 0;
    private boolean isBootloaderFinished;

    public EstadoBootloader(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void actualizaFirmware() {
        carregaFitxer(getComunicacion().getMgsAutoGuardianConectado().getFirmware());
        duerme(Constantes.MILLIS_DE_ESPERA_EN_BOOT);
        // Set before sending, so that the acknowledging 'O' and the disconnect that follows are
        // treated as part of the boot order.
        isOrdenBootEnviada = true;
        getIntermediarioBluetooth().enviaBoot();
    }

    private void carregaFitxer(InputStream firmware) {
        try {
            ficheroFirmware = new HexFile();
            // The value returned by load is used as the line count; on IOException the step counts
            // are not recomputed.
            calculaNombrePassos(ficheroFirmware.load(firmware));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void calculaNombrePassos(int lineNumber) {
        bootLoaderActualStep = 0;
        // Five initial steps, three per line and ten at the end: 100 lines give 5 + 300 + 10 = 315
        // steps.
        bootLoaderSteps = 5 + lineNumber * 3 + 10;
    }

    @Override
    public void onStateChange(String newState) {
        switch (newState) {
            case "0":
                if (isBootloaderFinished)
                    notificaProgress(true);
                else if ( ! isOrdenBootEnviada || reintentosConexion >= Constantes.REINTENTOS_CONEXION) {
                    notificaError();
                } else {
                    reintentosConexion++;
                    notificaProgress(false);
                    duerme(Constantes.MILLIS_DE_ESPERA_EN_BOOT);
                    getIntermediarioBluetooth().connect(getComunicacion().getMacConPuntos());
                }
                break;
            case "1":
                if (isOrdenBootEnviada)
                    isOrdenBootEnviada = false;
                notificaProgress(false);
                duerme(Constantes.MILLIS_DE_ESPERA_EN_BOOT);
                getIntermediarioBluetooth().enviaPreparado();
                break;
        }
    }

    @Override
    public void onNewDataReceived(byte[] data) {
        if (isOrdenBootEnviada && data.length == 1 && data[0] == 'O')
            Log.d("S'ha rebut ok de carga, esperant desconexio..");
        else if (! isBooting) {
            if (stepProtoInicial == 0 && data.length == Constantes.LONGITUD_DIRECCION_MAC)
                stepProtoInicial++;
            else if (stepProtoInicial == 1 && data[0] == 'B') {
                notificaProgress(false);
                isBooting = true;
                duerme(Constantes.MILLIS_DE_ESPERA_EN_ENVIOS_BOOT);
                getIntermediarioBluetooth().enviarSolicitudLiniaBoot();
                step = 2;
            } else
                notificaError();
        }
        else {
            if (step == 1) {
                getIntermediarioBluetooth().enviarSolicitudLiniaBoot();
                step++;
                notificaProgress(false);
            } else if (step == 2) {
                // The line number arrives as two big-endian bytes: 0x01, 0x2C gives 1*256 + 44 =
                // 300.
                lineNumber = (data[0] & 0xFF);
                lineNumber *= 256;
                lineNumber += (data[1] & 0xFF);
                getIntermediarioBluetooth().enviarInfoLiniaBoot(ficheroFirmware.getLineInfo(lineNumber));
                step++;
                notificaProgress(false);
            } else if (step == 3) {
                // 'U' asks for the data of the line whose info was just sent. 'f' ends the update,
                // and the next disconnect then reports 100%.
                if (data[0] == 'U') {
                    getIntermediarioBluetooth().enviarInfoLiniaBoot(ficheroFirmware.getLineData(lineNumber));
                    step = 1;
                    notificaProgress(false);
                } else if (data[0] == 'f') {
                    isBooting = false;
                    isBootloaderFinished = true;
                }
            }
        }
    }

    private void notificaProgress(boolean is100Percent) {
        // Advances one step but caps at bootLoaderSteps - 1, so only the finished case reports
        // steps out of steps. With 315 steps, progress stops at 314 until then.
        bootLoaderActualStep = (bootLoaderActualStep < bootLoaderSteps - 1 ? bootLoaderActualStep + 1 : bootLoaderSteps - 1);
        if (is100Percent)
            getComunicacion().progresoBootLoader(bootLoaderSteps, bootLoaderSteps);
        else
            getComunicacion().progresoBootLoader(bootLoaderActualStep, bootLoaderSteps);
    }

    private void notificaError() {
        getComunicacion().progresoBootLoader(-1, bootLoaderSteps);
    }
}
