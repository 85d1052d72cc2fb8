/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary;

/** Merchant settings shared by the payment screens. */
public final class TPVVConfiguration {

    private static String environment;
    private static String progressBarColor;
    private static UIDirectPaymentConfig uiDirectPaymentConfig;

    private TPVVConfiguration() {
    }

    /** "0" to "3": the gateway environment the web payment screen posts to; null when none is set. */
    public static String getEnvironment() {
        return environment;
    }

    /** "#RRGGBB", or null for the default tint. */
    public static String getProgressBarColor() {
        return progressBarColor;
    }

    public static UIDirectPaymentConfig getUiDirectPaymentConfig() {
        return uiDirectPaymentConfig;
    }

    public static void setUiDirectPaymentConfig(UIDirectPaymentConfig uiDirectPaymentConfig) {
        TPVVConfiguration.uiDirectPaymentConfig = uiDirectPaymentConfig;
    }
}
