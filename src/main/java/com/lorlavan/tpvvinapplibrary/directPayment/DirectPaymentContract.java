/*
 * Pairs a presenter that starts or cancels a card payment with a view that shows progress and
 * closes.
 */
package com.lorlavan.tpvvinapplibrary.directPayment;

import com.lorlavan.tpvvinapplibrary.BaseView;

public interface DirectPaymentContract {
    interface PaymentPresenter {

        void startPayment(String cardNumber, String cvv, String expiryDate);

        void cancel();

    }

    interface ProgressListener extends BaseView {

        void showProgress();

    }
}
