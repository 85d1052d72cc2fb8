/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary;

import android.graphics.Bitmap;

/**
 * Look and texts of the card entry screen. A null value keeps the screen's own default; the
 * field errors are shown only when their texts are set.
 */
public class UIDirectPaymentConfig {

    private static Bitmap logo;
    private static String progressBarColor;
    private static String topBarColor;
    private static String backgroundColor;
    private static String cardHeadText;
    private static String cardHeadTextColor;
    private static String cardHeadTextBackgroundColor;
    private static String cardText;
    private static String cardTextError;
    private static String expiryText;
    private static String expiryTextError;
    private static String cvvText;
    private static String cvvTextError;
    private static String infoText;
    private static String infoTextColor;
    private static String btnText;
    private static String btnTextColor;
    private static String btnBackgroundColor;

    public static Bitmap getLogo() { return logo; }
    public static String getProgressBarColor() { return progressBarColor; }
    public static String getTopBarColor() { return topBarColor; }
    public static String getBackgroundColor() { return backgroundColor; }
    public static String getCardHeadText() { return cardHeadText; }
    public static String getCardHeadTextColor() { return cardHeadTextColor; }
    public static String getCardHeadTextBackgroundColor() { return cardHeadTextBackgroundColor; }
    public static String getCardText() { return cardText; }
    public static String getCardTextError() { return cardTextError; }
    public static String getExpiryText() { return expiryText; }
    public static String getExpiryTextError() { return expiryTextError; }
    public static String getCvvText() { return cvvText; }
    public static String getCvvTextError() { return cvvTextError; }
    public static String getInfoText() { return infoText; }
    public static String getInfoTextColor() { return infoTextColor; }
    public static String getBtnText() { return btnText; }
    public static String getBtnTextColor() { return btnTextColor; }
    public static String getBtnBackgroundColor() { return btnBackgroundColor; }

    public static void setCardHeadText(String text) { cardHeadText = text; }
    public static void setCardTextError(String text) { cardTextError = text; }
    public static void setExpiryTextError(String text) { expiryTextError = text; }
    public static void setCvvTextError(String text) { cvvTextError = text; }
    public static void setInfoText(String text) { infoText = text; }
    public static void setBtnText(String text) { btnText = text; }
}
