/*
 * Parses an event reply whose "resultado" object carries the event data under "respuesta" and a
 * numeric estado beside it. getDatosEvento merges the two by writing the container's estado into
 * the DatosEvento before returning it, so callers read the status from the event. The error check
 * runs on the outer object and then on the container.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaEventoAG extends RespuestaBase {
    @JsonProperty("resultado")
    private Contenedor contenedor;

    public DatosEvento getDatosEvento() {
        compruebaError();
        // This writes into the same DatosEvento instance on every call, so repeated calls are
        // harmless. A null "respuesta" throws NullPointerException at this line.
        contenedor.getDatosEvento().setEstado(contenedor.getEstado());
        return contenedor.getDatosEvento();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    // Clase que se construye a partir del JSON que hay dentro de la clave resultado
    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private DatosEvento datosEvento;

        /**
         * The container reads "estado" by field name and exposes it through the getEstado
         * override.
         */
        private int estado;

        public DatosEvento getDatosEvento() {
            compruebaError();
            return datosEvento;
        }

        @Override
        public int getEstado() {
            return estado;
        }
    }

    public static class DatosEvento {
        private int tipoEventoCod;
        private String tipoEventoDesc;
        private boolean vuelcoInd;

        /**
         * Whatever binding leaves here is replaced by the container's estado each time
         * RespuestaEventoAG.getDatosEvento runs.
         */
        private int estado;

        public int getTipoEventoCod() {
            return tipoEventoCod;
        }

        public void setTipoEventoCod(int tipoEventoCod) {
            this.tipoEventoCod = tipoEventoCod;
        }

        public String getTipoEventoDesc() {
            return tipoEventoDesc;
        }

        public void setTipoEventoDesc(String tipoEventoDesc) {
            this.tipoEventoDesc = tipoEventoDesc;
        }

        public boolean isVuelcoInd() {
            return vuelcoInd;
        }

        public void setVuelcoInd(boolean vuelcoInd) {
            this.vuelcoInd = vuelcoInd;
        }

        public int getEstado() {
            return estado;
        }

        public void setEstado(int estado) {
            this.estado = estado;
        }
    }
}
