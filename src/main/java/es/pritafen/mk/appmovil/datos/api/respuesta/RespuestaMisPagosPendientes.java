/*
 * Unwraps the list of pending payments nested at "resultado" → "respuesta". compruebaError runs at
 * both wrapper levels before the list reaches the caller.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.PagosPendientes;

import java.util.Collections;
import java.util.List;

public class RespuestaMisPagosPendientes extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public List<PagosPendientes> getPagosPendientes() {
        compruebaError();
        // A reply lacking "resultado" throws NullPointerException at this call.
        return contenedor.getPagosPendientes();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private List<PagosPendientes> pagosPendientes;

        /**
         * This is package-private, so it is reached through
         * RespuestaMisPagosPendientes.getPagosPendientes. An absent array becomes an empty list,
         * so callers never receive null.
         */
        List<PagosPendientes> getPagosPendientes() {
            compruebaError();
            return pagosPendientes == null ? Collections.<PagosPendientes>emptyList() : pagosPendientes;
        }

    }

}
