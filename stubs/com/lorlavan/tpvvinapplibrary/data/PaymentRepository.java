/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary.data;

import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.data.source.ContextProvider;
import com.lorlavan.tpvvinapplibrary.directPayment.domain.model.response.DirectPaymentResponse;
import com.lorlavan.tpvvinapplibrary.directPayment.entity.CardData;

/**
 * The gateway behind a direct payment. This stand-in reaches no gateway: it answers every payment
 * as declined, so nothing is ever charged.
 */
public class PaymentRepository {

    /** Code and text of the answer to every payment. */
    public static final String CODE_DECLINED = "9999";
    public static final String DESC_DECLINED = "OPERATION_DECLINED";

    public interface PaymentCallback {
        void onPaid(DirectPaymentResponse response);

        void onDeclined(ErrorResponse error);
    }

    private final PaymentSettings settings;

    private PaymentRepository(PaymentSettings settings) {
        this.settings = settings;
    }

    /** The repository for the payment set up in this context's settings. */
    public static PaymentRepository getSettings(ContextProvider contextProvider) {
        return new PaymentRepository(PaymentSettings.getInstance(contextProvider));
    }


    public void directPayment(CardData cardData, PaymentCallback callback) {
        callback.onDeclined(new ErrorResponse(CODE_DECLINED, DESC_DECLINED));
    }
}
