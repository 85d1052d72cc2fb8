/*
 * Pairs the payment screen's view and presenter: the presenter starts or cancels a payment, then
 * drives the view to load pages, toggle progress and show messages.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import com.lorlavan.tpvvinapplibrary.BaseView;

public interface PaymentContract {

    interface PaymentView extends BaseView{

        void loadPostUrl(TPVVWebViewClient.WebViewListener webViewListener, String urlBank, byte[]params);

        void showSnackbar(String message, String message0, int color);

        void loadUrl(String url);

        void hideProgress();

        void showProgress();

        void showWebView();
    }

    interface PaymentPresenter{

        void startPayment(String urlPayment);

        void cancelPayment();
    }
}
