/*
 * Asks system services about internet connectivity, Bluetooth and GPS state, and whether the
 * hardware supports Bluetooth LE. Each status check returns false when the system service or
 * adapter it needs is unavailable, instead of throwing.
 */
package es.pritafen.mk.appmovil.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtils {

    public static boolean isConexionInternetActiva(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

        boolean conectado = false;
        if (cm != null) {
            // getActiveNetworkInfo returns null when there is no active network, which counts as
            // not connected. A network that exists but is still connecting also gives false.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                conectado = networkInfo.isConnected();
            }
        }
        return conectado;
    }

    public static boolean isBluetoothEnabled(Context context) {
        boolean bluetooth = false;
        BluetoothManager managerBluetooth =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if(managerBluetooth!=null) {
            BluetoothAdapter adapterBluetooth = managerBluetooth.getAdapter();
            // Devices without Bluetooth hardware return a null adapter, which counts as disabled.
            if (adapterBluetooth != null && adapterBluetooth.isEnabled())
                bluetooth = true;
        }
        return bluetooth;
    }

    public static boolean hasBluetoothLe(Context context){
        // Reports only whether the hardware supports Bluetooth LE, not whether Bluetooth is on.
        // Use isBluetoothEnabled for that.
        return  context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isGpsEnabled(Context context) {
        boolean gpsEnabled = false;
        LocationManager managerGPS = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider. Having network-based location enabled does not count.
        if(managerGPS!=null)
            gpsEnabled = managerGPS.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return gpsEnabled;
    }

}
