/*
 * Public entry point of the library: a listener is supplied through the Builder, and build creates
 * a single shared instance backed by BluetoothLE. Requests are logged and passed on to the
 * transport. Transport events come back through the IBluetooth methods, are logged, translated to
 * IHelperBluetooth codes and forwarded to the listener when one is set.
 */
package es.pritafen.mk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

public class HelperBluetooth implements IBluetooth {

    private IHelperBluetooth helperInterface;
    private Bluetooth bluetooth;

    /**
     * Reset by each connect attempt, so STATE_CONNECTED reaches the listener at most once per
     * attempt even if the transport reports it again.
     */
    private boolean conectedEnviado;

    private HelperBluetooth(Context context, Builder builder) {
        this.helperInterface = builder.iHelperBluetooth;
        this.bluetooth = new BluetoothLE(context, this);
    }

    public void getAvailableDevices() {
        Log.d(this.helperInterface, "Solicitud de cerca de dispositius");
        this.bluetooth.getAvailableDevices();
    }

    public void connect(String mac) {
        Log.d(this.helperInterface, "Solicitud de conexio a " + mac);
        // With Bluetooth turned off the listener is told disconnected at once and the transport is
        // not called.
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            this.helperInterface.onStateChange(
                    IHelperBluetooth.STATE_DISCONNECTED
            );
        } else {
            this.conectedEnviado = false;
            this.bluetooth.connect(mac);
        }
    }

    public void disconnect() {
        Log.d(this.helperInterface, "Solicitud de desconexio");
        this.bluetooth.disconnect();
    }

    public void sendByteArray(byte[] array) {
        // Logs the full payload before passing it on, including arrays the transport later drops
        // for their size.
        Log.d(this.helperInterface, "S'envia array: " + Arrays.toString(array));
        this.bluetooth.sendByteArray(array);
    }

    @Override
    public void onSearchFinish(ArrayList<BluetoothDevice> devices) {
        if(this.helperInterface != null) {
            Log.d(this.helperInterface, "Lista de dispositivos encontrados:");
            for(BluetoothDevice bd : devices) {
                Log.d(this.helperInterface, bd.getName() + " " + bd.getAddress());
            }

            this.helperInterface.onSearchFinish(devices);
        }
    }

    @Override
    public void onStateChange(String s) {
        // Any state other than the two transport constants is ignored.
        switch(s) {
            case Bluetooth.STATE_CONNECTED:
                if(this.helperInterface != null && !conectedEnviado) {
                    Log.d(this.helperInterface, "Dispositivo conectado");
                    conectedEnviado = true;
                    this.helperInterface.onStateChange(
                            IHelperBluetooth.STATE_CONNECTED
                    );
                }
                break;
            case Bluetooth.STATE_DISCONNECTED:
                if(this.helperInterface != null) {
                    Log.d(this.helperInterface, "Dispositivo desconectado");
                    this.helperInterface.onStateChange(
                            IHelperBluetooth.STATE_DISCONNECTED
                    );
                }
                break;
        }
    }

    @Override
    public void onResponse(byte[] response) {
        if(this.helperInterface != null) {
            Log.d(this.helperInterface, "Nuevos datos recibidos: " + Arrays.toString(response));
            this.helperInterface.onNewDataReceived(response);
        }
    }


    public static class Builder {

        private IHelperBluetooth iHelperBluetooth;

        /**
         * A null listener is allowed: events are then dropped and Log only writes to logcat.
         */
        public Builder() {
            this.iHelperBluetooth = null;
        }

        public Builder setiHelperBluetooth(IHelperBluetooth iHelperBluetooth) {
            this.iHelperBluetooth = iHelperBluetooth;
            return this;
        }

        public HelperBluetooth build(Context context) {
            // Only the first build creates the instance; later calls return it unchanged and
            // ignore their context and listener.
            return instance == null ? instance = new HelperBluetooth(context, this) : instance;
        }

        /**
         * Process-wide singleton storage shared by every Builder.
         */
        private static HelperBluetooth instance;
    }

}
