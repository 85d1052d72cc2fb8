/*
 * Unwraps the list of claims stored at "resultado" → "respuesta". compruebaError runs on the outer
 * response and again inside the container before any data is handed out.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.Siniestro;

import java.util.Collections;
import java.util.List;

public class RespuestaMisSiniestros extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public List<Siniestro> getSiniestros() {
        compruebaError();
        // This throws NullPointerException when the reply had no "resultado" object to bind into
        // contenedor.
        return contenedor.getSiniestros();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private List<Siniestro> siniestros;

        public List<Siniestro> getSiniestros() {
            compruebaError();
            // An absent "respuesta" array yields Collections.emptyList(), so callers can iterate
            // without checking for null.
            return siniestros == null ? Collections.<Siniestro>emptyList() : siniestros;
        }
    }
}
