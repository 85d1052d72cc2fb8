/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary;

import java.util.Map;

/** Data of a payment answered by the gateway, as handed to the merchant. */
public class ResultResponse {

    private String responseCode;
    private String amount;
    private String currency;
    private String order;
    private String signature;
    private String merchantCode;
    private String terminal;
    private String authorisationCode;
    private String transactionType;
    private String securePayment;
    private String language;
    private String cardNumber;
    private String cardType;
    private String cardCountry;
    private String date;
    private String hour;
    private String identifier;
    private String merchantData;
    private String expiryDate;
    private String cardBrand;
    private Map<String, String> extraParams;

    public String getOrder() { return order; }

    public void setResponseCode(String responseCode) { this.responseCode = responseCode; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setOrder(String order) { this.order = order; }
    public void setSignature(String signature) { this.signature = signature; }
    public void setMerchantCode(String merchantCode) { this.merchantCode = merchantCode; }
    public void setTerminal(String terminal) { this.terminal = terminal; }
    public void setAuthorisationCode(String authorisationCode) { this.authorisationCode = authorisationCode; }
    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }
    public void setSecurePayment(String securePayment) { this.securePayment = securePayment; }
    public void setLanguage(String language) { this.language = language; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public void setCardCountry(String cardCountry) { this.cardCountry = cardCountry; }
    public void setDate(String date) { this.date = date; }
    public void setHour(String hour) { this.hour = hour; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public void setMerchantData(String merchantData) { this.merchantData = merchantData; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    public void setCardBrand(String cardBrand) { this.cardBrand = cardBrand; }
    public void setExtraParams(Map<String, String> extraParams) { this.extraParams = extraParams; }
}
