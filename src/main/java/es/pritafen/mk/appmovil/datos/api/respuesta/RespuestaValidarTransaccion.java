/*
 * Reads a transaction validation result from "resultado.respuesta": a validated flag, an order id
 * and a message. Each public getter calls compruebaError on the outer response and then again on
 * the container before reading. Error testing passes the container to raiseDesdePadre.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaValidarTransaccion extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public boolean isValidado() {
        compruebaError();
        return contenedor.isValidado();
    }

    public String getOrderID() {
        compruebaError();
        return contenedor.getOrderID();
    }

    public String getMensaje2() {
        compruebaError();
        return contenedor.getMensaje2();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private ResultadoValidarTransaccion respuesta;

        /**
         * An absent "respuesta" reads as not validated (false), while getOrderID and getMensaje2
         * return null in that case.
         */
        boolean isValidado() {
            compruebaError();
            return respuesta != null && respuesta.validado;
        }

        String getOrderID() {
            compruebaError();
            return respuesta != null ? respuesta.orderID : null;
        }

        String getMensaje2() {
            compruebaError();
            return respuesta != null ? respuesta.mensaje : null;
        }
    }

    private static class ResultadoValidarTransaccion {

        boolean validado;
        String orderID;
        String mensaje;
    }
}
