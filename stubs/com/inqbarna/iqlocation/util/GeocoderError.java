/*
 * Stand-in for the outside iqlocation library (no registry serves it): a failed address lookup.
 */
package com.inqbarna.iqlocation.util;

public class GeocoderError extends RuntimeException {
    public GeocoderError(String message, Throwable cause) {
        super(message, cause);
    }
}
