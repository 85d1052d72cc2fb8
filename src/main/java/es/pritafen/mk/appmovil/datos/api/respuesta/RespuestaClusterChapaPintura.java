/*
 * Describes one geographic cluster of ChapaPintura results: province, town, postal code, a result
 * count, a position, and the individual entries read from resultados. It implements MGSCluster and
 * exposes its position as a Google Maps LatLng. The count comes from numResultados as received,
 * not from the size of the list.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.android.gms.maps.model.LatLng;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;
import es.pritafen.mk.appmovil.datos.modelo.ChapaPintura;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.MGSCluster;

import java.util.Collections;
import java.util.List;

public class RespuestaClusterChapaPintura implements MGSCluster {

    public static final class Deserializer extends ListaUObjectoDeserializer<ChapaPintura> {
        public Deserializer() {
            super(ChapaPintura.class);
        }
    }

    private String provincia;
    private String poblacion;
    private String codPostal;
    /**
     * This reported count and the length of talleres are never checked against each other.
     */
    private int numResultados;
    private Geolocalizacion geolocalizacion;

    @JsonProperty("resultados")
    @JsonDeserialize(using=Deserializer.class)
    private List<ChapaPintura> talleres;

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
    public List<ChapaPintura> puntosDeInteres() {
        // A null list becomes an empty list, so callers can iterate without a null check.
        return talleres == null? Collections.<ChapaPintura>emptyList(): talleres;
    }

    @Override
    public int cantidadPuntos() {
        // Returns numResultados as received, not puntosDeInteres().size(); a count of 40 with 10
        // listed entries, for example, reports 40.
        return numResultados;
    }

    @Override
    public LatLng getPosition() {
        // A missing geolocation falls back to LatLng(0, 0), so a cluster without coordinates still
        // yields a non-null position.
        if (geolocalizacion == null) return new LatLng(0, 0);
        return new LatLng(geolocalizacion.getLat(), geolocalizacion.getLng());
    }

    /**
     * This cluster supplies no snippet or title; both getters return null.
     */
    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
