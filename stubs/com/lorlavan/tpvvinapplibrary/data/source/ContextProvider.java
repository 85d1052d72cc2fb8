/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary.data.source;

import android.content.Context;

/** Gives the library the application context. */
public final class ContextProvider {

    private static ContextProvider instance;
    private final Context context;

    private ContextProvider(Context context) {
        this.context = context;
    }

    public static synchronized ContextProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ContextProvider(context.getApplicationContext());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
