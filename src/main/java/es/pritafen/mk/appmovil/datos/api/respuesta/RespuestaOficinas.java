/*
 * Holds the office response, whose "resultado" is bound through ListaUObjectoDeserializer
 * configured for RespuestaOficinasInterno. Error testing runs each inner entry through
 * raiseDesdePadre and stops at the first one returning true. With no entries, or none returning
 * true, it falls back to the base class check.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;

import java.util.List;

public class RespuestaOficinas extends RespuestaBase {

    @JsonDeserialize(using = Deserializer.class)
    private List<RespuestaOficinasInterno> resultado;

    public List<RespuestaOficinasInterno> getResultado() {
        compruebaError();
        return resultado;
    }

    @Override
    public boolean raiseAndTestError() {
        if (resultado != null) {
            for (RespuestaOficinasInterno interno : resultado) {
                if (raiseDesdePadre(this, interno)) {
                    return true;
                }
            }
        }

        return super.raiseAndTestError();
    }

    public static class Deserializer extends ListaUObjectoDeserializer<RespuestaOficinasInterno> {

        public Deserializer() {
            super(RespuestaOficinasInterno.class);
        }
    }
}
