/*
 * Base for the transport that HelperBluetooth drives: it keeps the context, the callback sink and
 * the system adapter, and subclasses do scanning, connecting, disconnecting and sending, reporting
 * back through IBluetooth.
 */
package es.pritafen.mk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

abstract class Bluetooth {

    /**
     * Internal state strings passed to IBluetooth.onStateChange; HelperBluetooth matches them in a
     * switch and maps them to the public IHelperBluetooth codes.
     */
    static final String STATE_CONNECTED = "Conectat";
    static final String STATE_DISCONNECTED = "Desconectat";

    Context context;
    BluetoothAdapter bluetoothAdapter;
    IBluetooth iBluetooth;

    Bluetooth(Context context, IBluetooth iBluetooth) {
        this.context = context;
        this.iBluetooth = iBluetooth;

        final BluetoothManager bluetoothManager =
                (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    abstract void getAvailableDevices();

    abstract void connect(String address);

    abstract void disconnect();

    abstract void sendByteArray(byte[] array);

}
