/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.app.Activity;
import android.webkit.WebViewClient;

/** Follows the bank's pages and tells the listener about them. */
public class TPVVWebViewClient extends WebViewClient {

    /** Receives the events of the bank's pages. */
    public interface WebViewListener {
    }

    private final WebViewListener listener;
    private final Activity activity;

    public TPVVWebViewClient(WebViewListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }
}
