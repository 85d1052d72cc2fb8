/*
 * Returns the declaration result, whose only field is numExpediente, from the "resultado" →
 * "respuesta" nesting. The error check runs at each wrapper level.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaDeclBasica extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public ResultadoDeclaracion getResultadoDeclaracion() {
        compruebaError();
        // contenedor must be present. Unlike the list replies, there is no default here, so a
        // missing "respuesta" passes through as null.
        return contenedor.getResultadoDeclaracion();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    /**
     * This is a plain holder, not a RespuestaBase, so it has no error check of its own.
     */
    public static class ResultadoDeclaracion {

        private String numExpediente;

        public String getNumExpediente() {
            return numExpediente;
        }
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private ResultadoDeclaracion resultadoDeclaracion;

        public ResultadoDeclaracion getResultadoDeclaracion() {
            compruebaError();
            return resultadoDeclaracion;
        }
    }
}
