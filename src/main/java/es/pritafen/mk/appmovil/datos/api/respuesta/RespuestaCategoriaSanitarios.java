/*
 * Represents a two-level response whose resultado holds a list of SanitarioCategoria under
 * respuesta. Both getters call compruebaError first, so a nonzero estado throws ApiError instead
 * of returning data. raiseAndTestError lifts a nested error into the outer object without
 * throwing.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.SanitarioCategoria;

import java.util.Collections;
import java.util.List;

public class RespuestaCategoriaSanitarios extends RespuestaBase {

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private List<SanitarioCategoria> sanitarioCategorias;

        public List<SanitarioCategoria> getSanitarioCategorias() {
            compruebaError();
            return sanitarioCategorias == null? Collections.<SanitarioCategoria>emptyList(): sanitarioCategorias;
        }
    }

    @JsonProperty("resultado")
    private Contenedor contenedor;

    /**
     * Checks the outer status here and the nested status inside the container's getter. A missing
     * container or a missing list yields an empty list, never null.
     */
    public List<SanitarioCategoria> getSanitarioCategorias() {
        compruebaError();
        return contenedor == null? Collections.<SanitarioCategoria>emptyList(): contenedor.getSanitarioCategorias();
    }

    @Override
    public boolean raiseAndTestError() {
        // With a null container, only this object's estado is tested.
        if (contenedor == null) {
            return super.raiseAndTestError();
        }
        return RespuestaBase.raiseDesdePadre(this, contenedor);
    }
}
