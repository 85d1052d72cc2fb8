/*
 * Writes each debug message to logcat and, when a listener exists, also to its debug callback.
 */
package es.pritafen.mk.bluetooth;

class Log {
    static void d(IHelperBluetooth bluetooth, String message) {
        android.util.Log.d(Constantes.DEBUG_TAG, message);

        if(bluetooth != null) {
            bluetooth.debug(message);
        }
    }
}
