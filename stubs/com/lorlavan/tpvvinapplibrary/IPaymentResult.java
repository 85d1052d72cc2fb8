/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary;

/** Merchant callback with the outcome of a payment. */
public interface IPaymentResult {

    void paymentResultOK(ResultResponse result);

    void paymentResultKO(ErrorResponse error);
}
