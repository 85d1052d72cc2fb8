/*
 * Jackson deserializer that turns a date string into a date4j DateTime in the device's default
 * time zone, parsing strictly with one of two patterns.
 */
package es.pritafen.mk.appmovil.datos.modelo.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;

import hirondelle.date4j.DateTime;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads a server date into a DateTime: day, month and year ("dd-MM-yyyy" or "dd/MM/yyyy", as
 * PeticionBase.formatoFecha), or with time as PeticionBase.formatoMarcaTemporalDate. An empty
 * text gives null.
 */
public class DateTimeDeserializer extends JsonDeserializer<DateTime> {

    private static final String FORMATO_FECHA = "dd-MM-yyyy";

    @Override
    public DateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String texto = p.getValueAsString();
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        // Slashes are rewritten as dashes, so dd/MM/yyyy text matches the dd-MM-yyyy pattern;
        // timestamp text gets the same replacement.
        texto = texto.trim().replace('/', '-');
        // A 'T' anywhere in the text selects the timestamp pattern; text without one must match
        // the day-month-year pattern exactly.
        String formato = texto.indexOf('T') >= 0 ? PeticionBase.formatoMarcaTemporalDate : FORMATO_FECHA;
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // parsing independent of the device language.
        SimpleDateFormat formateador = new SimpleDateFormat(formato, Locale.US);
        // Non-lenient, so impossible values such as day 32 or month 13 fail instead of rolling
        // over into the next month or year.
        formateador.setLenient(false);
        try {
            return DateTime.forInstant(formateador.parse(texto).getTime(), TimeZone.getDefault());
        } catch (ParseException e) {
            // A parse failure becomes a Jackson mapping exception that names the expected pattern.
            throw ctxt.weirdStringException(texto, DateTime.class, "se espera " + formato);
        }
    }
}
