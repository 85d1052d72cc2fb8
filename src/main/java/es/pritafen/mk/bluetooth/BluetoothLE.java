/*
 * Talks to one BLE peripheral at a time through the platform GATT API. getAvailableDevices runs a
 * timed LE scan that collects devices once per address, sorts them strongest signal first and
 * reports them. connect opens a GATT link whose callback discovers services, picks the read and
 * write characteristics of one of two known module types, enables notifications and reports
 * connected. Notifications come back as responses, and sendByteArray writes to the write
 * characteristic. devicesBLE is shared by the scan callback, the reset in getAvailableDevices and
 * the timer thread, so each of them touches it under the instance lock.
 */
package es.pritafen.mk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static es.pritafen.mk.bluetooth.Constantes.*;

class BluetoothLE extends Bluetooth {

    /**
     * Rebuilt on each search request and null until the first one.
     */
    private ArrayList<DispositivoBluetooth> devicesBLE;
    /**
     * At most one GATT client is held, because connectToDevice closes the old one before opening
     * another.
     */
    private BluetoothGatt mGatt;
    private boolean isScanning;

    /**
     * Both are set during service discovery and cleared by disconnectDevice; a connection counts
     * as usable only when both are non-null.
     */
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Runs for each advertisement seen during a scan; a device already in the list keeps its first
     * RSSI, so repeated advertisements neither add entries nor update the reading.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback =
            (device, rssi, scanRecord) -> {
                synchronized(BluetoothLE.this) {
                    if(!savedDevice(device.getAddress())) {
                        devicesBLE.add(new DispositivoBluetooth(device, rssi));
                    }
                }
            };

    private void onSearchFinish() {
        ArrayList<BluetoothDevice> devices = new ArrayList<>();

        for(DispositivoBluetooth d : devicesBLE) {
            devices.add(d.getDevice());
        }
        iBluetooth.onSearchFinish(devices);
    }

    private void onStateChange(String state) {
        iBluetooth.onStateChange(state);
    }

    private void onResponse(byte[] response) {
        iBluetooth.onResponse(response);
    }

    private final BluetoothGattCallback gattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    // Only these two states are acted on; after connecting, services must be
                    // discovered before any characteristic can be used.
                    switch(newState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            mGatt.discoverServices();
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            disconnectDevice();
                            onStateChange(Bluetooth.STATE_DISCONNECTED);
                            break;
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    // A failed discovery, or a device offering neither known service, ends in
                    // disconnect(), which also reports disconnected.
                    if(status == BluetoothGatt.GATT_SUCCESS) {
                        // If both services are present, the one the device lists later wins, since
                        // each branch overwrites both characteristic fields.
                        for(BluetoothGattService service : gatt.getServices()) {
                            if(service.getUuid().toString().equalsIgnoreCase(
                                    UUID_SERVICIO_LECTURA)) {
                                conectarModuloBle(gatt);
                            } else if(service.getUuid().toString().equalsIgnoreCase(
                                    UUID_SERVICIO_LECTURA_BEACON)) {
                                conectarModuloBeacon(gatt);
                            }
                        }

                        if(readCharacteristic != null && writeCharacteristic != null) {
                            // Reported from a new thread instead of the GATT callback thread.
                            new Thread(() -> onStateChange(Bluetooth.STATE_CONNECTED)).start();
                        } else {
                            disconnect();
                        }
                    } else {
                        disconnect();
                    }
                }

                @Override
                public void onCharacteristicChanged(
                        BluetoothGatt gatt,
                        BluetoothGattCharacteristic characteristic
                ) {
                    // Each notification on the read characteristic arrives here once setDescriptor
                    // has enabled notifications.
                    onResponse(characteristic.getValue());
                }

            };

    BluetoothLE(Context context, IBluetooth iBluetooth) {
        super(context, iBluetooth);
        isScanning = false;
    }

    @Override
    void getAvailableDevices() {
        synchronized(this) {
            devicesBLE = new ArrayList<>();
        }

        // A request during a running scan only empties the list, so that scan's final report holds
        // just the devices seen after the reset.
        if(!isScanning) {
            isScanning = true;
            scanLeDevice(true);

            // After SEARCH_TIME (5000 ms) on an io thread the scan stops, the flag drops, and the
            // sorted list is reported while holding the lock, so no late scan result changes it
            // mid-report.
            getTimer().subscribe(timer -> {
                scanLeDevice(false);
                isScanning = false;

                synchronized(BluetoothLE.this) {
                    ordenaDispositivosPorIntensidadDeSenal();

                    onSearchFinish();
                }
            });

        }
    }

    @Override
    void connect(String mac) {
        // With no adapter nothing is reported at all; when no device comes back the listener gets
        // disconnected.
        if(bluetoothAdapter != null) {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);

            if(device != null) {

                connectToDevice(device);
            } else {
                onStateChange(Bluetooth.STATE_DISCONNECTED);
            }
        }
    }

    @Override
    void disconnect() {
        disconnectDevice();

        onStateChange(Bluetooth.STATE_DISCONNECTED);
    }

    @Override
    void sendByteArray(byte[] array) {

        // Longer payloads are dropped without any callback: a 20-byte array is written, a 21-byte
        // one is not.
        if(array.length <= TAMANO_MAX_PAQUETE_BLE) {
            writeValueBLE(array);
        }
    }

    private void scanLeDevice(boolean enable) {
        if(enable) {
            bluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Compares MAC strings exactly against the current list; false when the list is null or empty.
     */
    private boolean savedDevice(String mac) {
        boolean savedAux = false;

        if(devicesBLE != null && devicesBLE.size() != 0) {
            for(int i = 0; i < devicesBLE.size(); i++) {
                if(devicesBLE.get(i).getDevice().getAddress().equals(mac)) {
                    savedAux = true;
                }
            }
        }

        return savedAux;
    }

    private void connectToDevice(BluetoothDevice device) {
        // Closing first keeps a single GATT client; autoConnect false asks for a direct connection
        // attempt.
        disconnectDevice();

        mGatt = device.connectGatt(context, false, gattCallback);
    }

    private void disconnectDevice() {
        if(mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        readCharacteristic = null;
        writeCharacteristic = null;
    }

    /**
     * Chosen when the read service UUID matches; stores both characteristics, then subscribes to
     * notifications on the read one.
     */
    private void conectarModuloBle(BluetoothGatt gatt) {
        /* Servicio de lectura */
        readCharacteristic = gatt
                .getService(UUID.fromString(UUID_SERVICIO_LECTURA))
                .getCharacteristic(UUID.fromString(UUID_CARACTERISTICA_LECTURA));
        /* Servicio de escritura */
        writeCharacteristic = gatt
                .getService(UUID.fromString(UUID_SERVICIO_ESCRITURA))
                .getCharacteristic(UUID.fromString(UUID_CARACTERISTICA_ESCRITURA));

        setCharacteristicNotification(readCharacteristic);
    }

    /**
     * Same steps as conectarModuloBle for the beacon module, whose characteristics both come from
     * the beacon service.
     */
    private void conectarModuloBeacon(BluetoothGatt gatt) {
        /* Servicio de lectura */
        readCharacteristic = gatt
                .getService(UUID.fromString(UUID_SERVICIO_LECTURA_BEACON))
                .getCharacteristic(UUID.fromString(UUID_CARACTERISTICA_LECTURA_BEACON));
        /* Servicio de escritura */
        writeCharacteristic = gatt
                .getService(UUID.fromString(UUID_SERVICIO_LECTURA_BEACON))
                .getCharacteristic(UUID.fromString(UUID_CARACTERISTICA_ESCRITURA_BEACON));

        setCharacteristicNotification(readCharacteristic);
    }

    /**
     * Enabling locally only routes notifications to gattCallback; the descriptor write in
     * setDescriptor is what asks the peripheral to send them.
     */
    private void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic
    ) {
        if(bluetoothAdapter != null && mGatt != null) {
            mGatt.setCharacteristicNotification(characteristic, true);
            setDescriptor(characteristic);
        }
    }

    private void setDescriptor(BluetoothGattCharacteristic characteristic) {
        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(UUID.fromString(DESCRIPTOR_LECTURA_CON_NOTIFICACION_HABILITADA));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mGatt.writeDescriptor(descriptor);
    }

    /**
     * The payload must be stored in the characteristic object before the write request is queued.
     */
    private void writeValueBLE(byte[] byteArr) {
        if(bluetoothAdapter != null && mGatt != null && writeCharacteristic != null) {
            writeCharacteristic.setValue(byteArr);

            mGatt.writeCharacteristic(writeCharacteristic);
        }
    }

    private void ordenaDispositivosPorIntensidadDeSenal() {
        // Descending RSSI, strongest first: for a = -40 and b = -70, b - a = -30 is negative, so
        // the -40 device sorts ahead.
        Collections.sort(devicesBLE, (a, b) -> b.getRssi() - a.getRssi());
    }

    private Observable<Long> getTimer() {
        // Emits once after SEARCH_TIME milliseconds; subscription and delivery both use the io
        // scheduler, so the handler runs off the caller's thread.
        return Observable.timer(SEARCH_TIME, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

}
