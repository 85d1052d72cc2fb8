/*
 * Executor singleton that posts each Runnable to a Handler on the main looper, so tasks run later
 * on the UI thread in posting order.
 */
package es.pritafen.mk.appmovil.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class EjecutorMainThread  implements Executor {
    public static final Executor INSTANCIA = new EjecutorMainThread();

    private Handler handler;

    private EjecutorMainThread() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
