/*
 * Reads an external access token from "resultado.respuesta.tokenExt". The outer getter and the
 * container both call compruebaError before reading, and error testing passes the container to
 * raiseDesdePadre.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaTokenAccesoWeb extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public String getTokenExt() {
        compruebaError();
        return contenedor.getTokenExt();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private ResultadoToken respuesta;

        public String getTokenExt() {
            compruebaError();
            // A missing "respuesta" object gives a null token rather than an exception.
            return respuesta != null ? respuesta.tokenExt : null;
        }
    }

    private static class ResultadoToken {

        String tokenExt;
    }
}
