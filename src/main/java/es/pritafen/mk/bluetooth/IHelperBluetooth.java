/*
 * Listener for library users: it receives scan results, connection state as one of the two codes
 * below, received bytes and every debug message.
 */
package es.pritafen.mk.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public interface IHelperBluetooth {

    String STATE_DISCONNECTED = "0";
    String STATE_CONNECTED = "1";

    void onSearchFinish(ArrayList<BluetoothDevice> devices);
    void onStateChange(String s);
    void onNewDataReceived(byte[] data);
    void debug(String message);

}
