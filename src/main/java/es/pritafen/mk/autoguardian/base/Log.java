/*
 * Shortcut for debug logging that tags every message with Constantes.DEBUG_TAG.
 */
package es.pritafen.mk.autoguardian.base;

public class Log {

    public static void d(String mensaje) {
        android.util.Log.d(Constantes.DEBUG_TAG, mensaje);
    }
}
