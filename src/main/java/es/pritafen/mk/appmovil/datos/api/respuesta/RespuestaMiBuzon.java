/*
 * Unwraps the list of mailbox documents stored at "resultado" → "respuesta". The error check runs
 * at both levels before the list is returned.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.DocumentoBuzon;

import java.util.Collections;
import java.util.List;

public class RespuestaMiBuzon extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public List<DocumentoBuzon> getBuzon() {
        compruebaError();
        // A reply without "resultado" leaves contenedor null and throws NullPointerException here.
        return contenedor.getBuzon();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private List<DocumentoBuzon> respuesta;

        /**
         * This is package-private, so only code in this package reaches it. A missing array yields
         * an empty list instead of null.
         */
        List<DocumentoBuzon> getBuzon() {
            compruebaError();
            return respuesta == null ? Collections.<DocumentoBuzon>emptyList() : respuesta;
        }

    }

}
