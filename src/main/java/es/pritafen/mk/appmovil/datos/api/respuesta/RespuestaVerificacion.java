/*
 * Exposes the DatosVerificacion object from "resultado.respuesta", calling compruebaError at both
 * levels before reading. A missing container yields null here, and error testing passes the
 * container to raiseDesdePadre.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaVerificacion extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public DatosVerificacion getVerificacion() {
        compruebaError();
        return contenedor != null ? contenedor.getVerificacion() : null;
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private DatosVerificacion verificacion;

        public DatosVerificacion getVerificacion() {
            compruebaError();
            return verificacion;
        }
    }
}
