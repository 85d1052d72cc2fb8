/*
 * Hosts the payment WebView and acts as the view side of PaymentContract. onCreate builds the
 * presenter from the payment settings, model, repository and app config, then starts the payment
 * with the gateway URL chosen by the configured environment code. The presenter then calls back
 * into this activity to post or load pages, show or hide progress, reveal the WebView and show
 * messages. Both the back key and the snackbar action go to cancelPayment. closePage finishes the
 * activity.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lorlavan.tpvvinapplibrary.AppConfig;
import com.lorlavan.tpvvinapplibrary.R;
import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.lorlavan.tpvvinapplibrary.data.PaymentSettings;
import com.lorlavan.tpvvinapplibrary.data.source.ContextProvider;
import com.lorlavan.tpvvinapplibrary.webviewPayment.data.source.PaymentModel;
import com.lorlavan.tpvvinapplibrary.webviewPayment.data.source.PaymentRepository;

/**
 * Controlador de la pasarela de pago
 */
public class WebViewPaymentActivity extends AppCompatActivity implements PaymentContract.PaymentView {

    private ProgressBar progressBar;
    private WebView webView;
    private PaymentContract.PaymentPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_payment);

        // The views are bound before startPayment runs, so any view callback it makes finds them
        // set.
        webView = findViewById(R.id.wv_webviewPayment);
        progressBar = findViewById(R.id.pb_progressbar);

        PaymentSettings paymentSettings = PaymentSettings.getInstance(ContextProvider.getInstance(this));
        presenter = new WebViewPaymentPresenter(this, new PaymentModel(), new PaymentRepository(paymentSettings), AppConfig.getInstance());

        // Selecciona la URL de pago según el código de entorno configurado
        String environment = TPVVConfiguration.getEnvironment();
        presenter.startPayment(environment == "3" ? "https://sis-t.gateway.example:25443/sis/realizarPago" :
                environment == "2" ? "https://sis.gateway.example/sis/realizarPago" :
                        environment == "1" ? "https://sis-i.gateway.example:25443/sis/realizarPago" :
                                environment == "0" ? "https://sis-d.gateway.example:25443/sis/realizarPago" :
                                        "");


        // This tint is optional. parseColor throws IllegalArgumentException if the configured
        // string is not a recognised colour such as "#RRGGBB".
        if (TPVVConfiguration.getProgressBarColor() != null)
            progressBar.getIndeterminateDrawable().setColorFilter(
                    android.graphics.Color.parseColor(TPVVConfiguration.getProgressBarColor()), android.graphics.PorterDuff.Mode.MULTIPLY);

    }

    @Override
    public final void closePage() {
        finish();
    }

    @Override
    public final void loadPostUrl(TPVVWebViewClient.WebViewListener webViewListener, String urlBank, byte[] postVars) {
        // JavaScript and DOM storage are switched on and the client is attached before postUrl.
        // This lets the bank page's scripts run and sends its page events to the listener through
        // TPVVWebViewClient.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new TPVVWebViewClient(webViewListener, this));
        // postVars is sent as the body of a POST request to urlBank, not as query parameters.
        webView.postUrl(urlBank, postVars);
    }

    @Override
    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showSnackbar(String keyMessage, String message, final int color) {
        // The snackbar has indefinite length, so it stays until its action is tapped. keyMessage
        // is the action label and message is the body text.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE).setActionTextColor(color);
        snackbar.setAction(keyMessage, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The action goes through onBackPressed, so it cancels the payment the same way
                // the back key does.
                WebViewPaymentActivity.this.onBackPressed();
            }
        }).show();
    }

    @Override
    public final void loadUrl(String urlPayment) {
        // This is a plain GET load, unlike loadPostUrl, which posts form data.
        webView.loadUrl(urlPayment);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity by itself. The
        // activity closes only when closePage is called.
        presenter.cancelPayment();
    }
}
