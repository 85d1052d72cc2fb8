/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary.directPayment.domain.model.response;

import java.util.HashMap;
import java.util.Map;

/** The gateway's answer to an accepted direct payment. */
public class DirectPaymentResponse {

    public String responseCode;
    public String amount;
    public String currency;
    public String order;
    public String signature;
    public String merchantCode;
    public String terminal;
    public String authorisationCode;
    public String transactionType;
    public String securePayment;
    public String language;
    public String cardNumber;
    public String cardType;
    public String cardCountry;
    public String date;
    public String hour;
    public String identifier;
    public String merchantData;
    public String expiryDate;
    public String cardBrand;
    private final Map<String, String> extraParams = new HashMap<>();

    public Map<String, String> getExtraParams() {
        return extraParams;
    }
}
