/*
 * Returns an identifier read from "resultado" → "respuesta" → "identificador". The error check
 * runs on the outer object and on the container first.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaHashAG extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public String getHash() {
        compruebaError();
        // A reply without "resultado" throws NullPointerException here, because contenedor is not
        // checked.
        return contenedor.getHash();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    private static class ResultadoHash {
        String identificador;
    }

    public static class Contenedor extends RespuestaBase {

        private ResultadoHash respuesta;

        public String getHash() {
            compruebaError();
            // The result is null when the container had no respuesta object.
            return respuesta != null ? respuesta.identificador : null;
        }
    }
}
