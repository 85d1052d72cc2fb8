/*
 * Represents a response whose resultado is a list of RespuestaChapaPinturaInterno, read through a
 * ListaUObjectoDeserializer bound to that class. Each inner element carries its own status, and
 * raiseAndTestError merges those statuses into this outer object.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;

import java.util.List;

public class RespuestaChapaPintura extends RespuestaBase {

    @JsonDeserialize(using=Deserializer.class)
    private List<RespuestaChapaPinturaInterno> resultado;

    /**
     * Throws ApiError when the outer estado is nonzero; otherwise it returns the list, which may
     * be null if resultado was absent.
     */
    public List<RespuestaChapaPinturaInterno> getResultado() {
        compruebaError();
        return resultado;
    }

    @Override
    public boolean raiseAndTestError() {
        // Each inner response with a nonzero estado overwrites this object's estado and mensaje,
        // and the loop returns true as soon as this object's estado is nonzero. With an outer
        // status of 0 and inner statuses 0, 5 and 7, for example, the result is estado 5 and the 7
        // is never copied. A null list falls through to the outer status.
        if (resultado != null) {
            for (RespuestaChapaPinturaInterno res : resultado) {
                if (RespuestaBase.raiseDesdePadre(this, res)) return true;
            }
        }
        return super.raiseAndTestError();
    }

    public static class Deserializer extends ListaUObjectoDeserializer<RespuestaChapaPinturaInterno> {
        public Deserializer() {
            super(RespuestaChapaPinturaInterno.class);
        }
    }
}
