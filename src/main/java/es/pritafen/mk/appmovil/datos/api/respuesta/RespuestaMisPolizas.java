/*
 * Unwraps the list of policies at "resultado" → "respuesta". Both the outer response and the
 * container run the inherited error check before the list is returned.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.Poliza;

import java.util.Collections;
import java.util.List;

public class RespuestaMisPolizas extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public List<Poliza> getPolizas() {
        compruebaError();
        // contenedor is dereferenced without a null test, so a missing "resultado" throws
        // NullPointerException.
        return contenedor.getPolizas();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private List<Poliza> polizas;

        public List<Poliza> getPolizas() {
            compruebaError();
            // A missing "respuesta" array is turned into an empty list, never null.
            return polizas == null ? Collections.<Poliza>emptyList() : polizas;
        }

    }
}
