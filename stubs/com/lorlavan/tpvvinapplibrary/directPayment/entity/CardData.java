/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary.directPayment.entity;

/** Card data typed by the user; the expiry date is YYMM. All empty for a stored-card payment. */
public class CardData {

    private final String number;
    private final String cvv;
    private final String expiryDate;

    public CardData(String number, String cvv, String expiryDate) {
        this.number = number;
        this.cvv = cvv;
        this.expiryDate = expiryDate;
    }

}
