/*
 * Reads a string-to-string constants map stored at "resultado" → "respuesta". The inherited error
 * check runs at both levels before the map is handed out.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.Map;

public class RespuestaConstantesAG extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public Map<String, String> getConstantes() {
        compruebaError();
        // A reply without "resultado" leaves contenedor null and throws NullPointerException here.
        return contenedor.getConstantes();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private Map<String, String> constantes;

        public Map<String, String> getConstantes() {
            compruebaError();
            // A missing map becomes Collections.emptyMap(), which is immutable, so callers can
            // iterate without a null test.
            return this.constantes != null ? this.constantes : Collections.<String, String>emptyMap();
        }
    }
}
