/*
 * Maps an account-change response whose "resultado" object carries its own status code and
 * message, and exposes that nested status through the outer response. Error testing hands both the
 * outer response and the nested container to raiseDesdePadre.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaModificarCuenta extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    /**
     * Reads straight from the nested container and does not call compruebaError first, so it
     * assumes "resultado" was present in the JSON.
     */
    public int getEstado2Nivel() {
        return contenedor.getEstado();
    }

    public String getMensaje2Nivel() {
        return contenedor.getMensaje();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("estado")
        private int estado;
        @JsonProperty("mensaje")
        private String mensaje;

        @Override
        public int getEstado() {
            return estado;
        }

        @Override
        public String getMensaje() {
            return mensaje;
        }
    }
}
