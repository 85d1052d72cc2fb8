/*
 * Callbacks a transport uses to report scan results, connection state and received data to
 * HelperBluetooth.
 */
package es.pritafen.mk.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

interface IBluetooth {

    void onSearchFinish(ArrayList<BluetoothDevice> devices);
    void onStateChange(String s);
    void onResponse(byte[] response);

}
