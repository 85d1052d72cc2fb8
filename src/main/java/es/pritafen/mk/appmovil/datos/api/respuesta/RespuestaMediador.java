/*
 * Returns the single Mediador bound from "resultado" → "respuesta". The inherited error check runs
 * on the outer object and on the container before the value is returned.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.Mediador;

public class RespuestaMediador extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public Mediador getMediador() {
        compruebaError();
        // contenedor is assumed present; a reply lacking "resultado" throws NullPointerException.
        return contenedor.getMediador();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private Mediador mediador;

        public Mediador getMediador() {
            compruebaError();
            // No default is applied, so this is null when "respuesta" was absent.
            return mediador;
        }

    }
}
