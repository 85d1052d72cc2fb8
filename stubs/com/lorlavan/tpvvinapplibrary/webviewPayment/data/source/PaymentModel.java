/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment.data.source;

/** Form data of a web payment. The stand-in builds none, as it posts to no gateway. */
public class PaymentModel {

    public PaymentModel() {
    }
}
