/*
 * Runs the card-entry screen for a direct payment and hands what the user enters to a
 * DirectPaymentPresenter. onCreate themes the views from the static UI config getters. It then
 * attaches text watchers that split the card number into dash-separated groups, keep the expiry in
 * MM/YY form and show field errors as the user types. The accept button checks lengths and passes
 * a digits-only card number, the CVV and a YYMM expiry to startPayment; the presenter then calls
 * showProgress to lock the form and finishView to close it. When the intent carries a
 * "withRefererence" extra, the fields are masked and disabled, the referenced flag silences the
 * watchers and payment starts with empty strings.
 */
package com.lorlavan.tpvvinapplibrary.directPayment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.lorlavan.tpvvinapplibrary.AppConfig;
import com.lorlavan.tpvvinapplibrary.BaseActivity;
import com.lorlavan.tpvvinapplibrary.R;
import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.lorlavan.tpvvinapplibrary.UIDirectPaymentConfig;
import com.lorlavan.tpvvinapplibrary.data.PaymentRepository;
import com.lorlavan.tpvvinapplibrary.data.source.ContextProvider;
import com.lorlavan.tpvvinapplibrary.directPayment.domain.usecase.DirectPaymentUseCase;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Serves as the presenter's ProgressListener; onCreate passes this activity to the presenter both
 * as that view and as its Context.
 */
public class DirectPaymentActivity extends BaseActivity implements DirectPaymentContract.ProgressListener {

    private DirectPaymentContract.PaymentPresenter paymentPresenter;
    private ProgressBar progressBar;
    private ConstraintLayout formLayout;
    /**
     * True in referenced mode; every text watcher checks it first and does nothing while it is
     * set.
     */
    private boolean referenced = false;
    private TextInputLayout cardNumberLayout;
    private TextInputLayout expiryLayout;
    private TextInputLayout cvvLayout;
    private ImageView logoView;
    private LinearLayout topBar;
    private TextView titleView;
    private TextView infoView;
    private ImageView backButton;
    private Button acceptButton;
    /**
     * Set when the expiry watcher adds a slash during the current pass, so the second slash rule
     * cannot also fire; reset at the start of each pass.
     */
    private Boolean slashInserted = false;
    /**
     * Expiry text captured in beforeTextChanged; comparing its length with the new text tells
     * typing from deleting, so a slash is not re-added when the user backspaces over it.
     */
    private String previousExpiry = "";
    /**
     * Card number captured in beforeTextChanged; the dash rule fires only when the new text is
     * longer, so deleting never re-adds a dash.
     */
    private String previousCardNumber = "";

    //Hardware back is ignored; cancelling goes through the top bar back button
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_direct_payment);

        acceptButton = findViewById(R.id.btn_accept);
        cvvLayout = findViewById(R.id.it_cvv);
        cardNumberLayout = findViewById(R.id.it_cardNumber);
        expiryLayout = findViewById(R.id.it_expiryDate);
        progressBar = findViewById(R.id.pb_progressbar);
        formLayout = findViewById(R.id.ly_form);
        logoView = findViewById(R.id.iv_logo);
        topBar = findViewById(R.id.ly_topBar);
        titleView = findViewById(R.id.tv_title);
        infoView = findViewById(R.id.tv_info);

        UIDirectPaymentConfig uiDirectPaymentConfig = TPVVConfiguration.getUiDirectPaymentConfig();

        // The global progress color is applied first with MULTIPLY; a direct-payment color set
        // below replaces that filter with SRC_IN, so the more specific setting wins. Every color
        // string must be one Color.parseColor accepts, such as #RRGGBB, or it throws.
        if(TPVVConfiguration.getProgressBarColor() != null){
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(TPVVConfiguration.getProgressBarColor()), PorterDuff.Mode.MULTIPLY);
        }

        // The getters below are static, so the instance only decides whether any customization
        // runs; each value is applied only when non-null, otherwise the layout default stays.
        if(uiDirectPaymentConfig != null){
            if(UIDirectPaymentConfig.getLogo() != null){
                logoView.setImageBitmap(UIDirectPaymentConfig.getLogo());
            }
            if(UIDirectPaymentConfig.getProgressBarColor() != null){
                progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(UIDirectPaymentConfig.getProgressBarColor()), PorterDuff.Mode.SRC_IN);
            }
            if(UIDirectPaymentConfig.getTopBarColor() != null){
                topBar.setBackgroundColor(Color.parseColor(UIDirectPaymentConfig.getTopBarColor()));
            }
            if(UIDirectPaymentConfig.getBackgroundColor() != null){
                formLayout.setBackground(new ColorDrawable(Color.parseColor(UIDirectPaymentConfig.getBackgroundColor())));
            }
            if(UIDirectPaymentConfig.getCardHeadText() != null){
                titleView.setText(UIDirectPaymentConfig.getCardHeadText());
            }
            if(UIDirectPaymentConfig.getCardHeadTextColor() != null){
                titleView.setTextColor(Color.parseColor(UIDirectPaymentConfig.getCardHeadTextColor()));
            }
            if(UIDirectPaymentConfig.getCardHeadTextBackgroundColor() != null){
                titleView.setBackgroundColor(Color.parseColor(UIDirectPaymentConfig.getCardHeadTextBackgroundColor()));
            }
            if(UIDirectPaymentConfig.getCardText() != null){
                cardNumberLayout.setHint(UIDirectPaymentConfig.getCardText());
            }
            if(UIDirectPaymentConfig.getCardTextError() != null){
                cardErrorText = UIDirectPaymentConfig.getCardTextError();
            }
            if(UIDirectPaymentConfig.getExpiryText() != null){
                expiryLayout.setHint(UIDirectPaymentConfig.getExpiryText());
            }
            if(UIDirectPaymentConfig.getExpiryTextError() != null){
                expiryErrorText = UIDirectPaymentConfig.getExpiryTextError();
            }
            if(UIDirectPaymentConfig.getCvvText() != null){
                cvvLayout.setHint(UIDirectPaymentConfig.getCvvText());
            }
            if(UIDirectPaymentConfig.getCvvTextError() != null){
                cvvErrorText = UIDirectPaymentConfig.getCvvTextError();
            }
            if(UIDirectPaymentConfig.getInfoText() != null){
                infoView.setText(UIDirectPaymentConfig.getInfoText());
            }
            if(UIDirectPaymentConfig.getInfoTextColor() != null){
                infoView.setTextColor(Color.parseColor(UIDirectPaymentConfig.getInfoTextColor()));
            }
            if(UIDirectPaymentConfig.getBtnText() != null){
                acceptButton.setText(UIDirectPaymentConfig.getBtnText());
            }
            if(UIDirectPaymentConfig.getBtnTextColor() != null){
                acceptButton.setTextColor(Color.parseColor(UIDirectPaymentConfig.getBtnTextColor()));
            }
            if(UIDirectPaymentConfig.getBtnBackgroundColor() != null){
                // Tints the existing button background instead of replacing the drawable.
                acceptButton.getBackground().setColorFilter(Color.parseColor(UIDirectPaymentConfig.getBtnBackgroundColor()), PorterDuff.Mode.MULTIPLY);
            }
        }

        cvvLayout.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if(!referenced) {
                    // Any length under 3, including a cleared field, shows the configured CVV
                    // error; 3 or more clears it.
                    if (cvvLayout.getEditText().getText().length() >= 3) {
                        cvvLayout.setError(null);
                    } else {
                        TPVVConfiguration.getUiDirectPaymentConfig();
                        cvvLayout.setError(UIDirectPaymentConfig.getCvvTextError());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // beforeTextChanged snapshots the old text; afterTextChanged updates the brand icon,
        // inserts group dashes and runs the Luhn check.
        cardNumberLayout.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                previousCardNumber = cardNumberLayout.getEditText().getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if(!referenced) {
                    // Empty text or text failing Luhn clears the error here, so partial numbers
                    // show no error while typing; the 13–16 digit check further down sets it again
                    // for a complete number that fails.
                    if (cardNumberLayout.getEditText().getText().length() == 0 || !isValidLuhn(cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", ""))) {
                        cardNumberLayout.setError(null);
                    }
                    updateCardIcon(DirectPaymentActivity.this);

                    // The pattern [^\d.] removes everything except digits and dots, so dashes do
                    // not count as digits.
                    String textWithoutLetters = cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "");

                    String textBeforeChange = cardNumberLayout.getEditText().getText().toString();

                    int textAfterLength = cardNumberLayout.getEditText().getText().toString().length();

                    // While typing forward, insert a "-" after each complete group of four digits
                    if (textWithoutLetters.length() >= 5) {
                        // The window is the four characters before the one just typed. In "12345"
                        // it is "1234", all digits, so a dash goes before the 5, giving "1234-5";
                        // in "1234-56789" the window "5678" gives "1234-5678-9". The guard of at
                        // least 5 digits keeps length - 5 in range.
                        if (textBeforeChange.substring(textBeforeChange.length() - 5, textAfterLength - 1).replaceAll("[^\\d.]", "").length() == 4 && textAfterLength > previousCardNumber.length()) {
                            // setText re-enters this watcher; in that nested pass the window holds
                            // the new dash, so no second dash is added.
                            cardNumberLayout.getEditText().setText(cardNumberLayout.getEditText().getText().toString().substring(0, textAfterLength - 1) + "-" + cardNumberLayout.getEditText().getText().toString().substring(textAfterLength - 1));
                            cardNumberLayout.getEditText().setSelection(cardNumberLayout.getEditText().getText().length());
                        }
                    }

                    String text = cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "");

                    // Errors are judged only for 13 to 16 digits; other lengths are left to the
                    // accept button's check.
                    if(text.length() >= 13 && text.length() <= 16) {
                        if(isValidLuhn(text)){
                            cardNumberLayout.setError(null);
                        }else{
                            TPVVConfiguration.getUiDirectPaymentConfig();
                            cardNumberLayout.setError(UIDirectPaymentConfig.getCardTextError());
                        }
                    }
                }
            }
        });

        // Once five characters are present, this watcher also checks the month range and that the
        // date has not passed.
        expiryLayout.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                previousExpiry = expiryLayout.getEditText().getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int beforeText, int i1, int afterText) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if(!referenced) {
                    slashInserted = false;
                    if (expiryLayout.getEditText().getText().length() == 0) {
                        expiryLayout.setError(null);
                    }

                    // Keep the expiry in MM/YY form while the user types
                    if (previousExpiry.length() == 2 && expiryLayout.getEditText().getText().toString().length() == 3 && expiryLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").length() == 3) {
                        // Rule one covers a slash that was deleted before another digit is typed:
                        // "12" followed by "3" becomes "12/3".
                        slashInserted = true;
                        expiryLayout.getEditText().setText(expiryLayout.getEditText().getText().toString().substring(0, 2) + "/" + expiryLayout.getEditText().getText().toString().substring(2));
                        expiryLayout.getEditText().setSelection(expiryLayout.getEditText().getText().length());
                    }

                    // Rule two adds the slash as soon as two digits are typed, so "1" then "12"
                    // becomes "12/". It is skipped when rule one already fired, when a slash is
                    // present, or when the text shrank, so backspacing "12/" to "12" leaves it
                    // alone.
                    if (expiryLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").length() == 2 && !slashInserted && !expiryLayout.getEditText().getText().toString().toString().contains("/") && previousExpiry.length() < expiryLayout.getEditText().getText().toString().length()) {
                        slashInserted = true;
                        // This setText re-enters the watcher; the nested pass sees the slash and
                        // changes nothing.
                        expiryLayout.getEditText().setText(expiryLayout.getEditText().getText() + "/");
                        expiryLayout.getEditText().setSelection(expiryLayout.getEditText().getText().length());
                    }

                    if (expiryLayout.getEditText().getText().length() == 5) {
                        String year = expiryLayout.getEditText().getText().toString().substring(3);
                        String month = expiryLayout.getEditText().getText().toString().substring(0, 2);
                        // Only two-digit years are compared, matching the YY part of the input.
                        int actualYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
                        int actualMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                        // A month of 0 marks text not in NN/NN form and fails the check; the
                        // conjunction below stops at that first false term, so the year is then
                        // never parsed.
                        int expiryMonth = expiryLayout.getEditText().getText().toString().matches("\\d{2}/\\d{2}") ? Integer.parseInt(month) : 0;

                        // Passes for months 01–12 when the year is later than the current one, or
                        // in the current year when the month is not earlier: in month 6, 06 and 12
                        // of this year pass, 05 fails.
                        boolean correctExpiry = expiryMonth > 0 && expiryMonth <= 12
                                && Integer.parseInt(year) >= actualYear && Integer.parseInt(year) >= actualYear
                                && (Integer.parseInt(year) != actualYear || expiryMonth >= actualMonth);

                        if (correctExpiry) {
                            expiryLayout.setError(null);
                        } else {
                            TPVVConfiguration.getUiDirectPaymentConfig();
                            expiryLayout.setError(UIDirectPaymentConfig.getExpiryTextError());
                        }
                    }
                }
            }
        });

        backButton = findViewById(R.id.ic_backButton);
        // Calls the superclass back handling directly, since this class's onBackPressed does
        // nothing, then has the presenter report a user cancel and finish.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DirectPaymentActivity.super.onBackPressed();
                paymentPresenter.cancel();
            }
        });

        // The use case reads its settings through ContextProvider built from this activity.
        paymentPresenter = new DirectPaymentPresenter(AppConfig.getInstance(), this,
                new DirectPaymentUseCase(PaymentRepository.getSettings(ContextProvider.getInstance(this))), this);

        // referenced is set before the masks so the watchers ignore them; TYPE_NULL together with
        // disabling blocks keyboard input.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("withRefererence") != null) {
            referenced = true;
            cardNumberLayout.getEditText().setText("**** **** **** ****");
            cardNumberLayout.setEnabled(false);
            cardNumberLayout.getEditText().setInputType(InputType.TYPE_NULL);
            expiryLayout.getEditText().setText("**/**");
            expiryLayout.getEditText().setEnabled(false);
            expiryLayout.getEditText().setInputType(InputType.TYPE_NULL);
            cvvLayout.getEditText().setText("***");
            cvvLayout.getEditText().setEnabled(false);
            cvvLayout.getEditText().setInputType(InputType.TYPE_NULL);
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getIntent().getExtras() != null && getIntent().getExtras().getString("withRefererence") != null) {
                    // In referenced mode the card fields carry only masks, so payment starts with
                    // three empty strings.
                    paymentPresenter.startPayment("", "", "");
                } else {
                    // These lengths count raw text, so card dashes count toward 13. The expiry
                    // digits are reordered: "12/25" gives "1225", sent as "2512". The error checks
                    // below run whether or not payment started, so several errors can show at
                    // once.
                    if (cvvLayout.getEditText().getText().length() >= 3 && expiryLayout.getEditText().getText().length() >= 5 &&
                            cardNumberLayout.getEditText().getText().length() >= 13) {

                        // The expiry date is sent as YYMM
                        paymentPresenter.startPayment(cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", ""),
                                cvvLayout.getEditText().getText().toString().toString(),
                                expiryLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").substring(2) + expiryLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").substring(0, 2));
                    }

                    if (cvvLayout.getEditText().getText().length() < 3) {
                        TPVVConfiguration.getUiDirectPaymentConfig();
                        cvvLayout.setError(UIDirectPaymentConfig.getCvvTextError());
                    }

                    if (expiryLayout.getEditText().getText().length() < 5) {
                        TPVVConfiguration.getUiDirectPaymentConfig();
                        expiryLayout.setError(UIDirectPaymentConfig.getExpiryTextError());
                    }

                    // The card error depends on the digit count alone: fewer than 13 or more than
                    // 16 digits.
                    if (cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").length() < 13 || cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "").length() > 16) {
                        TPVVConfiguration.getUiDirectPaymentConfig();
                        cardNumberLayout.setError(UIDirectPaymentConfig.getCardTextError());
                    }
                }
            }
        });
    }

    String cardErrorText;
    String expiryErrorText;
    String cvvErrorText;


    /**
     * Called by the presenter when payment starts. Disables all three inputs and both buttons, and
     * dims the form to half opacity with a zero-length animation whose fillAfter keeps that state.
     */
    @Override
    public void showProgress() {
        AlphaAnimation anim = new AlphaAnimation(0.5F, 0.5F);
        anim.setDuration(0);
        anim.setFillAfter(true);

        expiryLayout.setEnabled(false);
        cardNumberLayout.setEnabled(false);
        cvvLayout.setEnabled(false);
        backButton.setEnabled(false);
        acceptButton.setEnabled(false);
        formLayout.startAnimation(anim);

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the presenter after the result or the cancel has been reported to the host
     * callback.
     */
    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Luhn checksum; only numbers of 13 to 19 digits can pass
    static Boolean isValidLuhn(String text) {
        if (text.length() > 19 || text.length() < 13) {
            return false;
        }

        int[] ints = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            ints[i] = Integer.parseInt(text.substring(i, i + 1));
        }
        // From the second-to-last digit leftwards, every other digit is doubled; a result above 9
        // becomes its digit sum, because j % 10 + 1 adds the two digits (16 gives 7).
        for (int i = ints.length - 2; i >= 0; i = i - 2) {
            int j = ints[i];
            j = j * 2;
            if (j > 9) {
                j = j % 10 + 1;
            }
            ints[i] = j;
        }
        int sum = 0;
        for (int anInt : ints) {
            sum += anInt;
        }
        // For 4111111111111111 the doubled digits give 8 plus seven 2s, which is 22; the eight
        // undoubled 1s add 8, total 30, so it passes.
        if ((sum % 10) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses the brand icon from the leading digits; patterns are tried in order and the first
     * match wins. Each must match the whole stripped text, so a prefix too short for any brand,
     * such as "3" or empty text, gets the generic card icon; JCB needs four digits, such as 3528.
     */
    static void updateCardIcon(DirectPaymentActivity activity) {

        Pattern visaPattern = Pattern.compile("^(4)\\d*");
        Pattern mastercardPattern = Pattern.compile("^5[1-5]\\d*");
        Pattern amexPattern = Pattern.compile("^3(4|7)\\d*");
        Pattern discoveryPattern = Pattern.compile("^6011\\d*");
        Pattern dinersclub = Pattern.compile("^30[0-5]\\d*");
        Pattern jbcPattern = Pattern.compile("^35(2[89]|[3-8][0-9])\\d*");

        String removeLettersFromText = activity.cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "");


        if (visaPattern.matcher(removeLettersFromText).matches()) {
            activity.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_visa, 0, 0, 0);
        } else if (mastercardPattern.matcher(removeLettersFromText).matches()) {
            activity.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mc, 0, 0, 0);
        } else if (amexPattern.matcher(removeLettersFromText).matches()) {
            activity.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amex, 0, 0, 0);
        } else if (discoveryPattern.matcher(removeLettersFromText).matches()) {
            activity.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_discovery, 0, 0, 0);
        } else if (dinersclub.matcher(removeLettersFromText).matches()) {
            activity.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dinners, 0, 0, 0);
        } else if (jbcPattern.matcher(removeLettersFromText).matches()) {
            activity.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_jcb, 0, 0, 0);
        } else {
            activity.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_black_24dp, 0, 0, 0);
        }
    }
}
