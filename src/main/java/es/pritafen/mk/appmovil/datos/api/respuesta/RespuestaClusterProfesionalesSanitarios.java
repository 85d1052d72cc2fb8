/*
 * Exposes a JSON cluster of health professionals as an MGSCluster. Location, place names and the
 * reported count come from plain fields. The "resultados" array is typed as SanitarioProfesional
 * by the nested Deserializer.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.android.gms.maps.model.LatLng;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.MGSCluster;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioProfesional;

import java.util.List;

public class RespuestaClusterProfesionalesSanitarios implements MGSCluster {

    private String provincia;
    private String poblacion;
    private Geolocalizacion geolocalizacion;
    private String codPostal;
    /**
     * The value is bound from the "resultados" key instead of the field name.
     */
    @JsonProperty("resultados")
    @JsonDeserialize(using = Deserializer.class)
    private List<SanitarioProfesional> sanitariosProfesionales;
    private int numResultados;

    public RespuestaClusterProfesionalesSanitarios() {
    }

    @Override
    public String getProvincia() {
        return provincia;
    }

    @Override
    public String getPoblacion() {
        return poblacion;
    }

    @Override
    public String getCodPostal() {
        return codPostal;
    }

    @Override
    public List<SanitarioProfesional> puntosDeInteres() {
        return sanitariosProfesionales;
    }

    @Override
    public int cantidadPuntos() {
        return numResultados;
    }

    @Override
    public LatLng getPosition() {
        return geolocalizacion == null ? new LatLng(0, 0) :
                new LatLng(geolocalizacion.getLat(), geolocalizacion.getLng());
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * Jackson instantiates this class. Its constructor ties the generic deserializer to
     * SanitarioProfesional.
     */
    public static final class Deserializer extends ListaUObjectoDeserializer<SanitarioProfesional> {
        public Deserializer() {
            super(SanitarioProfesional.class);
        }
    }
}
