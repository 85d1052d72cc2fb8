/*
 * Sits between the app and HelperBluetooth: it builds command frames, hands them to the helper,
 * and passes the helper's callbacks on to one IIntermediarioBluetooth listener. Most commands are
 * framed by addPreambleV1 as "MGS" plus a payload, while RESET, TEST, CARGA and the boot-line
 * messages go out raw. Many send methods also start the one shared timeout timer. Any state change
 * or incoming data cancels it. If it expires, a connection timeout disconnects and a send timeout
 * calls the listener's onTimeOut. The Builder keeps one static instance, so later builds return
 * that same object.
 */
package es.pritafen.mk.autoguardian.comunicacionExterna;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import es.pritafen.mk.autoguardian.base.Constantes;
import es.pritafen.mk.bluetooth.HelperBluetooth;
import es.pritafen.mk.bluetooth.IHelperBluetooth;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class IntermediarioBluetooth implements IHelperBluetooth {

    /*************************************************************************************************
     *****************************************     CONSTANTES     ************************************
     ************************************************************************************************/
    private static final String TIMER_CONEXION = "TM1_Conexion";
    /**
     * Timer identifiers passed to iniciaTimer, matched in onTimeOut to choose the action, and
     * added to the "TimeOut!" debug text.
     */
    private static final String TIMER_ENVIOS = "TM2_Envio";
    /*************************************************************************************************
     ******************************************     VARIABLES     ************************************
     ************************************************************************************************/
    private IIntermediarioBluetooth iIntermediarioBluetooth;
    /**
     * Created in the constructor with this object as its listener, so every helper callback
     * arrives in the methods below.
     */
    private HelperBluetooth helperBluetooth;
    /**
     * The only pending timeout; each iniciaTimer replaces it, and aturaTimer disposes it.
     */
    private Disposable temporizador;

    /*************************************************************************************************
     *****************************************     CONSTRUCTOR     ************************************
     ************************************************************************************************/
    private IntermediarioBluetooth(Context context, Builder builder) {
        // Handing this as the helper's listener is what routes onStateChange and onNewDataReceived
        // back here to cancel the timer.
        this.iIntermediarioBluetooth = builder.iIntermediarioBluetooth;
        this.helperBluetooth = new HelperBluetooth.Builder()
                .setiHelperBluetooth(this)
                .build(context);
    }

    /**
     * Replaces the listener. build returns the existing instance and ignores a new Builder's
     * listener, so this is how a different listener gets attached.
     */
    public void setHelperInterface(IIntermediarioBluetooth IIntermediarioBluetooth) {
        this.iIntermediarioBluetooth = IIntermediarioBluetooth;
    }

    /*************************************************************************************************
     ********************************     MÉTODOS DE LA INTERFACE     *******************************
     ************************************************************************************************/
    @Override
    public void onSearchFinish(ArrayList<BluetoothDevice> devices) {
        // Every forward checks for a null listener; with none set, the event is dropped.
        if (this.iIntermediarioBluetooth != null) {
            this.iIntermediarioBluetooth.onSearchFinish(devices);
        }
    }

    /**
     * Cancels any pending timeout. It forwards only the "1" and "0" states; any other state string
     * is dropped.
     */
    @Override
    public void onStateChange(String state) {
        // Cancelled before the listener check, so a state change stops the timeout even when no
        // listener is attached.
        aturaTimer();
        if (this.iIntermediarioBluetooth != null) {
            if (state.equals(IIntermediarioBluetooth.STATE_CONNECTED)) {
                this.iIntermediarioBluetooth.onStateChange(IIntermediarioBluetooth.STATE_CONNECTED);
            } else if (state.equals(IIntermediarioBluetooth.STATE_DISCONNECTED)) {
                this.iIntermediarioBluetooth.onStateChange(IIntermediarioBluetooth.STATE_DISCONNECTED);
            }
        }
    }

    @Override
    public void onNewDataReceived(byte[] data) {
        // Any incoming bytes count as a reply and stop the pending timeout.
        aturaTimer();
        if (this.iIntermediarioBluetooth != null) {
            this.iIntermediarioBluetooth.onNewDataReceived(data);
        }
    }

    @Override
    public void debug(String error) {
        if (this.iIntermediarioBluetooth != null) {
            this.iIntermediarioBluetooth.debug(error);
        }
    }

    /*************************************************************************************************
     *********************************     MÉTODOS PROPIOS     ***************************************
     ************************************************************************************************/
    /**
     * Petición para obtener un listado de dispositivos Bluetooth disponibles.
     * La escucha se hace usando la implementación "IHelperBluetooth".
     */
    public void getAvailableDevices() {
        helperBluetooth.getAvailableDevices();
    }

    /**
     * Inicia el temporizador de conexión y pide al HelperBluetooth que se conecte
     * al dispositivo con la MAC indicada.
     *
     * @param address La MAC del dispositivo al que se va a conectar.
     */
    public void connect(String address) {
        // The timer starts before connecting, so a connection that never reports a state change is
        // torn down by the TIMER_CONEXION branch of onTimeOut.
        iniciaTimer(TIMER_CONEXION);
        helperBluetooth.connect(address);
    }

    /**
     * Cierre de la conexión si existe alguna activa.
     */
    public void disconnect() {
        helperBluetooth.disconnect();
    }

    public void enviaConfirmacion(boolean esActualizacionFirmware) {
        // A confirmation waits for a reply only during a firmware update; otherwise it is sent
        // without a timeout.
        if (esActualizacionFirmware) {
            iniciaTimer(TIMER_ENVIOS);
        }
        // Frame is "MGS" plus one command byte, four bytes in total.
        helperBluetooth.sendByteArray(addPreambleV1(new byte[]{Constantes.ENVIO_BYTE_CONFIRMACION}));
    }

    public void enviaNoConfirmacion() {
        helperBluetooth.sendByteArray(addPreambleV1(new byte[]{Constantes.ENVIO_BYTE_NO_CONFIRMACION}));
    }

    public void enviaPreparado() {
        iniciaTimer(TIMER_ENVIOS);
        helperBluetooth.sendByteArray(addPreambleV1(new byte[]{Constantes.ENVIO_BYTE_HELLO}));
    }

    public void enviaReinicio() {
        // Sent raw, without the preamble, and guarded by the connection timer, so a silent device
        // is disconnected rather than reported through onTimeOut.
        iniciaTimer(TIMER_CONEXION);
        helperBluetooth.sendByteArray("RESET".getBytes());
    }

    public void enviaNoCalibrado() {
        iniciaTimer(TIMER_ENVIOS);
        helperBluetooth.sendByteArray(addPreambleV1(new byte[]{Constantes.ENVIO_CALIBRATE}));
    }

    public void enviaError() {
        helperBluetooth.sendByteArray(addPreambleV1(new byte[]{Constantes.ENVIO_ERROR}));
    }

    /**
     * Payload is marker 0xBB followed by six big-endian bytes per value. With one value the frame
     * is 3+1+6 = 10 bytes; with two it is 3+1+12 = 16 bytes.
     */
    public void enviaCalibrado(long calibrat, long calibrat2) {
        iniciaTimer(TIMER_ENVIOS);
        //Si calibrat2 vale -1 solo se envía el primer calibrado
        if (calibrat2 != -1) {
            byte[] data1 = longToByteArrayCalibrat(calibrat);
            byte[] data2 = longToByteArrayCalibrat(calibrat2);
            byte[] dataTotal = concatArrays(data1, data2);
            helperBluetooth.sendByteArray(addPreambleV1(addCarcaterAlInici(dataTotal, (byte) 0xBB)));
        } else {
            byte[] data1 = longToByteArrayCalibrat(calibrat);
            helperBluetooth.sendByteArray(addPreambleV1(addCarcaterAlInici(data1, (byte) 0xBB)));
        }
    }

    public void enviaUmbralsP1(byte[] umbrales) {
        iniciaTimer(TIMER_ENVIOS);
        // A null array or one of the wrong length is replaced by the default constants. The first
        // packet takes the first TAMANO_PAQUETE_CONSTANTES_AG bytes and marks them with 0xAA.
        if (umbrales == null || umbrales.length != Constantes.TAMANO_TOTAL_CONSTANTES_AG) {
            umbrales = Constantes.CONSTANTES_AUTO_GUARDIAN;
        }
        byte[] d = new byte[Constantes.TAMANO_PAQUETE_CONSTANTES_AG];
        System.arraycopy(umbrales, 0, d, 0, d.length);
        helperBluetooth.sendByteArray(addPreambleV1(addCarcaterAlInici(d, (byte) 0xAA)));
    }

    public void enviaUmbralsP2(byte[] umbrales) {
        iniciaTimer(TIMER_ENVIOS);
        if (umbrales == null || umbrales.length != Constantes.TAMANO_TOTAL_CONSTANTES_AG) {
            umbrales = Constantes.CONSTANTES_AUTO_GUARDIAN;
        }
        byte[] d = new byte[Constantes.TAMANO_PAQUETE_CONSTANTES_AG];
        // The second packet takes the next TAMANO_PAQUETE_CONSTANTES_AG bytes and has no marker
        // byte. The copy needs the total size to be at least twice the packet size, or arraycopy
        // throws.
        System.arraycopy(umbrales, Constantes.TAMANO_PAQUETE_CONSTANTES_AG, d, 0, d.length);
        helperBluetooth.sendByteArray(addPreambleV1(d));
    }

    public void enviaTest() {
        iniciaTimer(TIMER_ENVIOS);
        helperBluetooth.sendByteArray("TEST".getBytes());
    }

    public void enviaBoot() {
        // Unlike most commands, this raw boot request starts no timer.
        helperBluetooth.sendByteArray("CARGA".getBytes());
    }

    public void enviarSolicitudLiniaBoot() {
        iniciaTimer(TIMER_ENVIOS);
        // The boot-line request and the line data are sent exactly as given, without the "MGS"
        // preamble.
        helperBluetooth.sendByteArray(Constantes.ENVIO_SOLICITUD_LINIA_BOOT);
    }

    public void enviarInfoLiniaBoot(byte[] msg) {
        iniciaTimer(TIMER_ENVIOS);
        helperBluetooth.sendByteArray(msg);
    }

    public void enviaGetDatosFabrica() {
        iniciaTimer(TIMER_ENVIOS);
        helperBluetooth.sendByteArray(addPreambleV1(new byte[]{Constantes.ENVIO_GET_DATOS_FABRICA}));
    }

    public void enviaGetDatosBateria() {
        // Two complete frames go out in a single write: a confirmation, then the battery request.
        // No timer is started.
        byte[] bytes = concatArrays(addPreambleV1(new byte[]{Constantes.ENVIO_BYTE_CONFIRMACION}),
                addPreambleV1(new byte[]{Constantes.ENVIO_GET_DATOS_BATERIA}));
        helperBluetooth.sendByteArray(bytes);
    }

    /*************************************************************************************************
     ***************************************     POST-BUILDER     ************************************
     ************************************************************************************************/
    private void iniciaTimer(String identifier) {
        // Cancelling first keeps at most one timer alive, so a new command's timeout replaces the
        // previous one.
        aturaTimer();
        // The tick arrives on an RxJava io thread, so onTimeOut and the listener calls it makes
        // run off the caller's thread.
        this.temporizador = getTimer()
                .subscribe(tick -> onTimeOut(identifier));
    }

    private void aturaTimer() {
        // Safe to call when no timer was ever started or it has already fired.
        if (this.temporizador != null && !this.temporizador.isDisposed()) {
            this.temporizador.dispose();
        }
    }

    /**
     * Logs the expiry through the listener's debug, then acts on the identifier.
     */
    private void onTimeOut(String identifier) {
        if (iIntermediarioBluetooth != null) {
            iIntermediarioBluetooth.debug("TimeOut! " + identifier);
        }
        switch (identifier) {
            case TIMER_CONEXION: {
                // Connection timeouts are handled here by disconnecting and are not reported
                // through onTimeOut.
                helperBluetooth.disconnect();
                break;
            }
            case TIMER_ENVIOS: {
                if (iIntermediarioBluetooth != null) {
                    iIntermediarioBluetooth.onTimeOut();
                }
            }
        }
    }

    /**
     * Emits a single tick after MILLIS_TIMEOUT_BLUETOOTH milliseconds, scheduled on the io
     * scheduler.
     */
    private Observable<Long> getTimer() {
        return Observable.timer(Constantes.MILLIS_TIMEOUT_BLUETOOTH, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    private byte[] concatArrays(byte[] array1, byte[] array2) {
        byte[] dataTotal = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, dataTotal, 0, array1.length);
        System.arraycopy(array2, 0, dataTotal, array1.length, array2.length);
        return dataTotal;
    }

    /**
     * Keeps the low 48 bits, most significant byte first. The shift is 40 - 8*i because
     * subtraction binds tighter than >>, so 0x0102030405 gives 00 01 02 03 04 05.
     */
    private byte[] longToByteArrayCalibrat(long l) {
        byte[] ret = new byte[6];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) (l >> ((ret.length - 1) * 8) - i * 8);
        }
        return ret;
    }

    /**
     * Returns a new array one byte longer, with the marker at index 0 and the data shifted by one.
     */
    private byte[] addCarcaterAlInici(byte[] data, byte caracter) {
        byte[] nData = new byte[data.length + 1];
        nData[0] = caracter;
        System.arraycopy(data, 0, nData, 1, data.length);
        return nData;
    }

    /**
     * Writes the ASCII codes of 'M', 'G', 'S' into positions 0–2 and the data from position 3. For
     * example, {0x01} becomes a 4-byte array.
     */
    private byte[] addPreambleV1(byte[] data) {
        String startOfFrame = "MGS";
        byte[] nData = new byte[data.length + 3];
        System.arraycopy(data, 0, nData, 3, data.length);
        for (int i = 0; i < 3; i++) {
            nData[i] = (byte) startOfFrame.charAt(i);
        }
        return nData;
    }

    /*************************************************************************************************
     ****************************************     INTERFACE     **************************************
     ************************************************************************************************/
    public interface IIntermediarioBluetooth {
        /**
         * Compared against the helper's state strings in onStateChange and forwarded unchanged.
         */
        String STATE_CONNECTED = "1";
        String STATE_DISCONNECTED = "0";

        /**
         * @param devices lista de dispositivos de bluetooth encontrados para parearse
         */
        void onSearchFinish(ArrayList<BluetoothDevice> devices);

        /**
         * Si tiene el valor de 1 quiere decir que se ha conectado y con un 0 que se ha desconectado.
         *
         * @param state Estado de la conexión (0 / 1).
         */
        void onStateChange(String state);

        void onNewDataReceived(byte[] data);

        void debug(String error);

        /**
         * Called only when a TIMER_ENVIOS timer expires, on a background io thread.
         */
        void onTimeOut();
    }

    /*************************************************************************************************
     ********************************************     BUILDER     ************************************
     ************************************************************************************************/
    public static class Builder {
        /**
         * Static, so it is shared by every Builder: the first build fixes the instance for the
         * whole process.
         */
        private static IntermediarioBluetooth instance;

        private IIntermediarioBluetooth iIntermediarioBluetooth = null;

        public Builder() {
        }

        /**
         * Only the first call uses its context and builder listener; every later call returns that
         * same object unchanged.
         */
        public IntermediarioBluetooth build(Context context) {
            return (instance == null)
                    ? instance = new IntermediarioBluetooth(context, this)
                    : instance;
        }
    }
    //Classe que implementa IHelperBluetooth i així rep les respostes
    //DE BLUETOOTH
}
