/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import com.lorlavan.tpvvinapplibrary.AppConfig;
import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.TPVV;
import com.lorlavan.tpvvinapplibrary.data.PaymentRepository;
import com.lorlavan.tpvvinapplibrary.webviewPayment.data.source.PaymentModel;

/**
 * Web payment. The stand-in has no bank page to load: the payment is reported declined and the
 * screen closes. Cancelling reports the user's cancellation.
 */
public class WebViewPaymentPresenter implements PaymentContract.PaymentPresenter {

    private final PaymentContract.PaymentView view;

    public WebViewPaymentPresenter(PaymentContract.PaymentView view, PaymentModel model,
                                   com.lorlavan.tpvvinapplibrary.webviewPayment.data.source.PaymentRepository repository,
                                   AppConfig appConfig) {
        this.view = view;
    }

    @Override
    public void startPayment(String urlPayment) {
        TPVV.mCallback.paymentResultKO(new ErrorResponse(PaymentRepository.CODE_DECLINED, PaymentRepository.DESC_DECLINED));
        view.closePage();
    }

    @Override
    public void cancelPayment() {
        TPVV.mCallback.paymentResultKO(new ErrorResponse("5548", "OPERATION_CANCELED_BY_USER"));
        view.closePage();
    }
}
