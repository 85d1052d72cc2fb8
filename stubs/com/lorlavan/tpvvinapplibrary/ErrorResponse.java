/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary;

/** A payment that did not go through: an error code and its description. */
public class ErrorResponse {

    private final String code;
    private final String desc;

    public ErrorResponse(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
