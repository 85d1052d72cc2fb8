/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary.data;

import com.lorlavan.tpvvinapplibrary.data.source.ContextProvider;

/** The payment in progress: order, amount in cents and, for a stored card, its reference. */
public final class PaymentSettings {

    private static PaymentSettings instance;

    private String order;
    private long amount;
    private String reference;

    private PaymentSettings() {
    }

    public static synchronized PaymentSettings getInstance(ContextProvider contextProvider) {
        if (instance == null) {
            instance = new PaymentSettings();
        }
        return instance;
    }

    public void setOrder(String order) { this.order = order; }
    public void setAmount(long amount) { this.amount = amount; }
    public void setReference(String reference) { this.reference = reference; }
}
