/*
 * Holds one entry of the healthcare-professionals response. Its "respuesta" field is read by a
 * ListaUObjectoDeserializer subclass bound to RespuestaClusterProfesionalesSanitarios. getClusters
 * calls compruebaError first and may return null when the field was absent.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;

import java.util.List;

public class RespuestaProfesionalesSanitariosInterno extends RespuestaBase {

    @JsonProperty("respuesta")
    @JsonDeserialize(using = Deserializer.class)
    private List<RespuestaClusterProfesionalesSanitarios> clusters;

    public List<RespuestaClusterProfesionalesSanitarios> getClusters() {
        compruebaError();
        return clusters;
    }

    public static final class Deserializer extends ListaUObjectoDeserializer<RespuestaClusterProfesionalesSanitarios> {

        public Deserializer() {
            super(RespuestaClusterProfesionalesSanitarios.class);
        }
    }
}
