/*
 * Represents one inner response of RespuestaChapaPintura: its own status plus a list of
 * RespuestaClusterChapaPintura, read from the respuesta field through the nested deserializer.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;

import java.util.List;

public class RespuestaChapaPinturaInterno extends RespuestaBase {

    public static class Deserializer extends ListaUObjectoDeserializer<RespuestaClusterChapaPintura> {
        public Deserializer() {
            super(RespuestaClusterChapaPintura.class);
        }
    }

    @JsonProperty("respuesta")
    @JsonDeserialize(using=Deserializer.class)
    private List<RespuestaClusterChapaPintura> clusters;

    /**
     * Throws ApiError if this inner status is nonzero; otherwise it may return null when respuesta
     * was absent.
     */
    public List<RespuestaClusterChapaPintura> getClusters() {
        compruebaError();
        return clusters;
    }
}
