/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary.directPayment.domain.usecase;

import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.UseCase;
import com.lorlavan.tpvvinapplibrary.data.PaymentRepository;
import com.lorlavan.tpvvinapplibrary.directPayment.domain.model.response.DirectPaymentResponse;
import com.lorlavan.tpvvinapplibrary.directPayment.entity.CardData;

/**
 * Sends one direct payment to the repository. A paid answer goes to onSuccess and a declined one
 * to onError, both in a ResponseValue.
 */
public class DirectPaymentUseCase extends UseCase<DirectPaymentUseCase.RequestValues, DirectPaymentUseCase.ResponseValue> {

    private final PaymentRepository repository;

    public DirectPaymentUseCase(PaymentRepository repository) {
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        repository.directPayment(requestValues.cardData, new PaymentRepository.PaymentCallback() {
            @Override
            public void onPaid(DirectPaymentResponse response) {
                ResponseValue value = new ResponseValue();
                value.response = response;
                getUseCaseCallback().onSuccess(value);
            }

            @Override
            public void onDeclined(ErrorResponse error) {
                ResponseValue value = new ResponseValue();
                value.error = error;
                getUseCaseCallback().onError(value);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final CardData cardData;

        public RequestValues(CardData cardData) {
            this.cardData = cardData;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        public DirectPaymentResponse response;
        public ErrorResponse error;
    }
}
