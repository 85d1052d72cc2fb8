/*
 * Stand-in for the outside iqlocation library (no registry serves it): a watcher of geocoder
 * errors. Returning true takes the error as handled (the lookup then gives no addresses).
 */
package com.inqbarna.iqlocation.util;

public interface ErrorHandler {
    boolean chanceToInterceptGeocoderError(GeocoderError geocoderError);
}
