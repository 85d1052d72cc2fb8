/*
 * Checks at runtime whether the app holds given Android permissions. Each check compares
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED. The combined check needs fine
 * location, phone calls and both Bluetooth permissions all granted at once.
 */
package es.pritafen.mk.appmovil.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsUtils {

    /**
     * The checks short-circuit from left to right, so a missing location permission skips the
     * other checks. The result is true only when all four permissions are granted.
     */
    public static boolean checkAutoGuardianPermission(Context context) {
        return checkLocalizacionPermission(context)
                && checkTelefonoPermission(context)
                && checkBluetoothPermission(context);
    }

    public static boolean checkLocalizacionPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkTelefonoPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Needs both BLUETOOTH and BLUETOOTH_ADMIN. Because this method is private, other classes
     * reach it only through checkAutoGuardianPermission.
     */
    private static boolean checkBluetoothPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
                        == PackageManager.PERMISSION_GRANTED;
    }
}
