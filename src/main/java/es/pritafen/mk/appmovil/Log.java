/*
 * Wraps android.util.Log so that d, e, w and i write only when isLoggable reports the tag enabled
 * at that level. The numbers 3, 6, 5 and 4 are Android's DEBUG, ERROR, WARN and INFO levels, and
 * each two-argument form passes a null Throwable.
 */
package es.pritafen.mk.appmovil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Log {

    /**
     * Source-only marker on priority parameters; it constrains no values and is gone after
     * compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Canal {
    }

    public static void d(String tag, String msg, Throwable error) {
        if (android.util.Log.isLoggable(tag, 3)) {
            android.util.Log.d(tag, msg, error);
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable error) {
        if (android.util.Log.isLoggable(tag, 6)) {
            android.util.Log.e(tag, msg, error);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable error) {
        if (android.util.Log.isLoggable(tag, 5)) {
            android.util.Log.w(tag, msg, error);
        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable error) {
        if (android.util.Log.isLoggable(tag, 4)) {
            android.util.Log.i(tag, msg, error);
        }
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void println(@Canal int priority, String tag, String msg) {
        println(priority, tag, msg, null);
    }

    public static void println(@Canal int priority, String tag, String msg, Throwable error) {
        // Only DEBUG (3) is checked against isLoggable, so println(6, tag, msg) prints even for a
        // tag disabled at that level, while println(3, ...) may be suppressed.
        if (priority != 3 || android.util.Log.isLoggable(tag, priority)) {
            android.util.Log.println(priority, tag, msg);
            if (error != null) {
                // The stack trace is written as a second, separate entry at the same priority and
                // tag.
                android.util.Log.println(priority, tag, android.util.Log.getStackTraceString(error));
            }
        }
    }
}
