/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary;

import android.content.Context;
import android.content.Intent;

import com.lorlavan.tpvvinapplibrary.data.PaymentSettings;
import com.lorlavan.tpvvinapplibrary.data.source.ContextProvider;
import com.lorlavan.tpvvinapplibrary.directPayment.DirectPaymentActivity;

/**
 * Entry point: keeps the merchant's result callback and opens the card payment screen.
 */
public final class TPVV {

    /** Receives the outcome of the payment in progress. */
    public static IPaymentResult mCallback;

    private TPVV() {
    }

    /**
     * Opens the card entry screen for one order. The amount is in cents. A non-null reference
     * pays with a stored card instead of typed card data.
     */
    public static void doDirectPayment(Context context, String order, long amountCents, String reference,
                                       IPaymentResult callback) {
        mCallback = callback;
        PaymentSettings settings = PaymentSettings.getInstance(ContextProvider.getInstance(context));
        settings.setOrder(order);
        settings.setAmount(amountCents);
        settings.setReference(reference);

        Intent intent = new Intent(context, DirectPaymentActivity.class);
        if (reference != null) {
            intent.putExtra("withRefererence", reference);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
