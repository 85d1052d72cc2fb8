/*
 * Unwraps the list of bank details at "resultado" → "respuesta". The inherited error check runs on
 * the outer object and again on the container before the list is returned.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.DatoBancario;

import java.util.List;

public class RespuestaMisDatosBancarios extends RespuestaBase {
    
    @JsonProperty("resultado")
    private Contenedor contenedor;

    public List<DatoBancario> getMisDatosBancarios() {
        compruebaError();
        // contenedor must have been bound; otherwise this line throws NullPointerException.
        return contenedor.getMisDatosBancarios();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private List<DatoBancario> misDatosBancarios;

        public List<DatoBancario> getMisDatosBancarios() {
            compruebaError();
            // There is no empty-list default here, unlike RespuestaMisPolizas, so a missing
            // "respuesta" array comes back as null.
            return misDatosBancarios;
        }
    }

}
