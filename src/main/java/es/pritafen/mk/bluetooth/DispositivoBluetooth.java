/*
 * Pairs a discovered device with the signal strength from its first advertisement, which
 * BluetoothLE uses to sort scan results.
 */
package es.pritafen.mk.bluetooth;

import android.bluetooth.BluetoothDevice;

class DispositivoBluetooth {

    private BluetoothDevice device;
    private int rssi;

    DispositivoBluetooth(BluetoothDevice dispositivo, int rssi) {
        this.device = dispositivo;
        this.rssi = rssi;
    }

    BluetoothDevice getDevice(){
        return this.device;
    }

    int getRssi() {
        return this.rssi;
    }
}
