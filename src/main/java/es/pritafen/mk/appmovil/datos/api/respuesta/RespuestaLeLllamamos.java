/*
 * Reads a status code and a message from "resultado". In this reply they sit directly under
 * "estado" and "mensaje" rather than inside a "respuesta" object. The outer getters run
 * compruebaError before forwarding to the container.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaLeLllamamos extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public int getEstadoResultado() {
        compruebaError();
        return contenedor.getEstadoResultado();
    }

    public String getMensajeResultado() {
        compruebaError();
        return contenedor.getMensajeResultado();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        /**
         * An absent "estado" leaves 0, the int default, so 0 cannot be told apart from a missing
         * value.
         */
        @JsonProperty("estado")
        private int estadoResultado;
        @JsonProperty("mensaje")
        private String mensajeResultado;

        public Contenedor() {

        }

        /**
         * The container getters do not call compruebaError themselves. Only the outer methods run
         * the check.
         */
        public int getEstadoResultado() {
            return estadoResultado;
        }

        public String getMensajeResultado() {
            return mensajeResultado;
        }
    }
}
