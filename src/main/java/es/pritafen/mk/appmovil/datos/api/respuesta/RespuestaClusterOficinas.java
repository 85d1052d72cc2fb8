/*
 * Adapts a map cluster of offices, decoded from JSON, to MGSCluster. The "resultados" array
 * becomes a typed List of Oficina through the nested Deserializer. The remaining getters return
 * the bound fields as they are.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.android.gms.maps.model.LatLng;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.MGSCluster;
import es.pritafen.mk.appmovil.datos.modelo.Oficina;

import java.util.List;

public class RespuestaClusterOficinas implements MGSCluster {

    private String provincia;
    private String poblacion;
    private Geolocalizacion geolocalizacion;
    private String codPostal;
    /**
     * The field name and the JSON key differ, so the "resultados" mapping depends on this
     * annotation.
     */
    @JsonProperty("resultados")
    @JsonDeserialize(using = Deserializer.class)
    private List<Oficina> oficinas;
    private int numResultados;

    public RespuestaClusterOficinas() {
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
    public LatLng getPosition() {
        return geolocalizacion == null ? new LatLng(0, 0) :
                new LatLng(geolocalizacion.getLat(), geolocalizacion.getLng());
    }

    public List<Oficina> getOficinas() {
        return oficinas;
    }

    @Override
    public List<Oficina> puntosDeInteres() {
        return getOficinas();
    }

    @Override
    public int cantidadPuntos() {
        return numResultados;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public static final class Deserializer extends ListaUObjectoDeserializer<Oficina> {
        public Deserializer() {
            super(Oficina.class);
        }
    }
}
