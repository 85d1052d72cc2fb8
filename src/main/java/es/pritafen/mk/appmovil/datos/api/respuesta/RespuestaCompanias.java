/*
 * Unwraps a list of companies nested under "resultado" and then "respuesta". compruebaError runs
 * at the outer level and again inside the container before data is returned.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.Compania;

import java.util.Collections;
import java.util.List;

public class RespuestaCompanias extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public List<Compania> getCompanias() {
        compruebaError();
        // Dereferences contenedor without a check, so a reply lacking "resultado" throws
        // NullPointerException here.
        return contenedor.getCompanias();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private List<Compania> companias;

        public List<Compania> getCompanias() {
            compruebaError();
            // An absent "respuesta" array yields an empty list, never null.
            return companias == null ? Collections.<Compania>emptyList() : companias;
        }
    }
}
