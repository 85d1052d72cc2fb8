/*
 * Date helpers. The current time is formatted as ISO-8601 text in the CET zone with
 * SimpleDateFormat, and date4j DateTime values are rendered for on-screen display or PDF output.
 */
package es.pritafen.mk.appmovil.utils;

import androidx.annotation.NonNull;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FechasUtils {

    private static final String FORMATO_FECHA_PDF = "D MMMM YYYY - hh:mm|h|";
    private static final String FORMATO_DISPLAY_FECHA = "DD/MM/YYYY";
    private static final String FORMATO_ISO8610_FECHA = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
    private static final String CENTRAL_EUROPEAN_TIMEZONE = "CET";

    public static Date getFechaActual(){
        return new Date();
    }

    public static String getFechaActualCET(){
        // Locale.US keeps the digits and symbols the same whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATO_ISO8610_FECHA, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(CENTRAL_EUROPEAN_TIMEZONE));
        return sdf.format(getFechaActual());
    }

    public static String getFormatoDisplayFecha(DateTime fecha) {
        // A null date gives an empty string; otherwise the result is day/month/year with two-digit
        // day and month.
        return fecha == null ? "" : fecha.format(FORMATO_DISPLAY_FECHA);
    }

    public static String getFormatoFechaPdf(@NonNull DateTime fecha) {
        // The month name follows the device's default locale.
        return fecha.format(FORMATO_FECHA_PDF, Locale.getDefault());
    }
}
