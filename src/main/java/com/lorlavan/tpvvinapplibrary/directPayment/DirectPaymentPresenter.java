/*
 * Turns card data into a direct-payment request, runs it through AppConfig with a
 * DirectPaymentUseCase and reports the outcome to the static TPVV.mCallback. startPayment first
 * tells the view to show progress. On success it copies the response into a ResultResponse for
 * paymentResultOK; on error it passes the error to paymentResultKO. Both paths, like cancel, end
 * by finishing the view, and TPVV.mCallback must be set before any of them run.
 */
package com.lorlavan.tpvvinapplibrary.directPayment;

import android.content.Context;

import com.lorlavan.tpvvinapplibrary.AppConfig;
import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.IPaymentResult;
import com.lorlavan.tpvvinapplibrary.ResultResponse;
import com.lorlavan.tpvvinapplibrary.TPVV;
import com.lorlavan.tpvvinapplibrary.UseCase;
import com.lorlavan.tpvvinapplibrary.directPayment.domain.model.response.DirectPaymentResponse;
import com.lorlavan.tpvvinapplibrary.directPayment.domain.usecase.DirectPaymentUseCase;
import com.lorlavan.tpvvinapplibrary.directPayment.entity.CardData;

public final class DirectPaymentPresenter implements DirectPaymentContract.PaymentPresenter {

    private final AppConfig paymentService;
    private final DirectPaymentUseCase paymentRequest;
    /**
     * The screen that shows progress and is closed once a result is reported.
     */
    final DirectPaymentContract.ProgressListener view;
    private final Context context;

    public DirectPaymentPresenter(AppConfig paymentService,
                                  DirectPaymentContract.ProgressListener view,
                                  DirectPaymentUseCase paymentRequest,
                                  Context context) {
        this.paymentService = paymentService;
        this.view = view;
        this.paymentRequest = paymentRequest;
        this.context = context;
    }

    @Override
    public void startPayment(String cardNumber, String cvv, String expiryDate) {
        // Progress is shown before the request is sent, so the form is locked while the use case
        // runs.
        view.showProgress();
        final UseCase.UseCaseCallback paymentResponseCallback = new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The callback receives plain Objects; both paths cast to the use case's
                // ResponseValue, reading response on success and error on failure.
                DirectPaymentUseCase.ResponseValue paymentResponse = (DirectPaymentUseCase.ResponseValue) response;
                IPaymentResult mCallback = TPVV.mCallback;
                DirectPaymentResponse payment = paymentResponse.response;
                // Builds the result handed to the host by copying each response field one to one,
                // extra params included.
                ResultResponse result = new ResultResponse();
                result.setResponseCode(payment.responseCode);
                result.setAmount(payment.amount);
                result.setCurrency(payment.currency);
                result.setOrder(payment.order);
                result.setSignature(payment.signature);
                result.setMerchantCode(payment.merchantCode);
                result.setTerminal(payment.terminal);
                result.setAuthorisationCode(payment.authorisationCode);
                result.setTransactionType(payment.transactionType);
                result.setSecurePayment(payment.securePayment);
                result.setLanguage(payment.language);
                result.setCardNumber(payment.cardNumber);
                result.setCardType(payment.cardType);
                result.setCardCountry(payment.cardCountry);
                result.setDate(payment.date);
                result.setHour(payment.hour);
                result.setIdentifier(payment.identifier);
                result.setMerchantData(payment.merchantData);
                result.setExpiryDate(payment.expiryDate);
                result.setCardBrand(payment.cardBrand);
                result.setExtraParams(payment.getExtraParams());
                mCallback.paymentResultOK(result);
                view.finishView();
            }

            @Override
            public void onError(Object response) {
                DirectPaymentUseCase.ResponseValue error = (DirectPaymentUseCase.ResponseValue) response;
                TPVV.mCallback.paymentResultKO(error.error);
                view.finishView();
            }
        };
        final DirectPaymentUseCase.RequestValues requestData = new DirectPaymentUseCase.RequestValues(new CardData(cardNumber, cvv, expiryDate));
        // AppConfig runs the use case with the request and calls back into
        // paymentResponseCallback.
        paymentService.execute(paymentRequest, requestData, paymentResponseCallback);
    }

    @Override
    public void cancel() {
        // A user cancel is reported as a KO with the fixed code 5548, so the host receives it
        // through the same failure callback as a server error.
        ErrorResponse errorResponse = new ErrorResponse("5548", "OPERATION_CANCELED_BY_USER");
        TPVV.mCallback.paymentResultKO(errorResponse);
        view.finishView();
    }
}
