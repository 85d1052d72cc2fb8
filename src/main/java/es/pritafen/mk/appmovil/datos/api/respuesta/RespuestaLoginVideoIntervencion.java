/*
 * Extracts a canal string found at "resultado" → "respuesta" → "canal". The inherited error check
 * runs on the outer response and again on the container.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaLoginVideoIntervencion extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public String getCanal() {
        compruebaError();
        // contenedor is dereferenced without a guard, so it must have been bound from "resultado".
        return contenedor.getCanal();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    private static class ResultadoLogin {
        String canal;
    }

    public static class Contenedor extends RespuestaBase {

        private ResultadoLogin respuesta;

        public String getCanal() {
            compruebaError();
            // A missing respuesta object gives null rather than an exception.
            return respuesta != null ? respuesta.canal : null;
        }
    }
}
