/*
 * Holds a list of inner station results under "resultado". Each result is itself a RespuestaBase,
 * and raiseAndTestError combines their error state with this object's own.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;

import java.util.List;

public class RespuestaGasolineras extends RespuestaBase {

    private String precioMedioCombustible;
    @JsonDeserialize(using = Deserializer.class)
    private List<RespuestaGasolinerasInterno> resultado;

    public List<RespuestaGasolinerasInterno> getResultado() {
        compruebaError();
        return resultado;
    }

    @Override
    public boolean raiseAndTestError() {
        // Inner results are tested in order, stopping at the first for which raiseDesdePadre
        // reports true. With three results and the second reporting true, the third and super are
        // never checked. A null list goes straight to super.
        if (resultado != null) {
            for (RespuestaGasolinerasInterno r : resultado) {
                if (raiseDesdePadre(this, r)) {
                    return true;
                }
            }
        }

        return super.raiseAndTestError();
    }

    /**
     * The constructor fixes RespuestaGasolinerasInterno as the element type the shared
     * deserializer produces.
     */
    public static class Deserializer extends ListaUObjectoDeserializer<RespuestaGasolinerasInterno> {
        public Deserializer() {
            super(RespuestaGasolinerasInterno.class);
        }
    }
}
