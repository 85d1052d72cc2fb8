/*
 * Pulls a single message string out of "resultado" → "respuesta" → "mensaje". getMensaje is
 * overridden on the outer object and on the container, so the outer call forwards inward.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaConsultaCliente extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    @Override
    public String getMensaje() {
        compruebaError();
        return contenedor.getMensaje();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    private static class ResultadoConsultaCliente {
        String mensaje;
    }

    public static class Contenedor extends RespuestaBase {

        private ResultadoConsultaCliente respuesta;

        @Override
        public String getMensaje() {
            compruebaError();
            // The method returns null when the container had no respuesta object, instead of
            // throwing.
            return respuesta != null ? respuesta.mensaje : null;
        }
    }
}
