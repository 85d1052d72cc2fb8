/*
 * Reads a JSON value that may be either an array of objects or one lone object into a List of the
 * element class given at construction, so both shapes reach callers as a list.
 */
package es.pritafen.mk.appmovil.conf;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListaUObjectoDeserializer<T> extends JsonDeserializer<List<T>> {

	private Class<T> clazz;

    protected ListaUObjectoDeserializer(final Class<T> clazz) {
        this.clazz = clazz;
    }

	@Override
	public List<T> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.START_ARRAY) {
            return ctxt.readValue(jp, ctxt.getTypeFactory().constructCollectionType(List.class, clazz));
        } else if (token == JsonToken.START_OBJECT) {
			List<T> lista = new ArrayList<>();
			T res = ctxt.readValue(jp, ctxt.constructType(clazz));
			lista.add(res);
			return lista;
		}
		// Any other current token, such as a string or a number, yields null instead of a list.
		return null;
	}

}
