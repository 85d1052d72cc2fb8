/*
 * Represents one element of the station search: a list of RespuestaClusterGasolineras read from
 * its "respuesta" key through the nested Deserializer. It has no raiseAndTestError override, so
 * RespuestaGasolineras examines each instance through raiseDesdePadre.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;

import java.util.List;

public class RespuestaGasolinerasInterno extends RespuestaBase {

    @JsonProperty("respuesta")
    @JsonDeserialize(using = Deserializer.class)
    private List<RespuestaClusterGasolineras> clusters;

    public List<RespuestaClusterGasolineras> getClusters() {
        // The error check runs before the clusters are returned. A missing "respuesta" leaves the
        // list null.
        compruebaError();
        return clusters;
    }


    /**
     * Jackson needs the public no-argument constructor. The super call selects the cluster element
     * type.
     */
    public static final class Deserializer extends ListaUObjectoDeserializer<RespuestaClusterGasolineras> {
        public Deserializer() {
            super(RespuestaClusterGasolineras .class);
        }
    }


}
