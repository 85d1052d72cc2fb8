/*
 * Unwraps the list of vehicle brands nested at "resultado" → "respuesta". Both wrapper levels run
 * compruebaError before data is returned.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.Marca;

import java.util.Collections;
import java.util.List;

public class RespuestaMarcaVehiculos extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public List<Marca> getMarcas() {
        compruebaError();
        // This throws NullPointerException when the reply carried no "resultado" object.
        return contenedor.getMarcas();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private List<Marca> marcas;

        public List<Marca> getMarcas() {
            compruebaError();
            // A missing "respuesta" array is replaced with an empty list, so callers never see
            // null.
            return marcas == null ? Collections.<Marca>emptyList() : marcas;
        }
    }
}
