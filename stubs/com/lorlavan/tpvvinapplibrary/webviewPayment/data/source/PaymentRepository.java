/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment.data.source;

import com.lorlavan.tpvvinapplibrary.data.PaymentSettings;

/** Source of the web payment's data: the payment set up in the settings. */
public class PaymentRepository {

    private final PaymentSettings settings;

    public PaymentRepository(PaymentSettings settings) {
        this.settings = settings;
    }
}
