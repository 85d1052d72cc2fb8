/*
 * Adapts one map cluster of fuel stations, read from a JSON reply, to the MGSCluster interface.
 * Jackson fills the fields and sends the "resultados" array through the nested Deserializer, so
 * the list holds Gasolinera objects. The interface methods only read those fields and change no
 * state.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.android.gms.maps.model.LatLng;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;
import es.pritafen.mk.appmovil.datos.modelo.Gasolinera;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.MGSCluster;

import java.util.List;

public class RespuestaClusterGasolineras implements MGSCluster {

    private String provincia;
    private String poblacion;
    private Geolocalizacion geolocalizacion;
    private String codPostal;
    /**
     * The JSON key is "resultados", not the field name. Changing this annotation value stops the
     * list from being filled.
     */
    @JsonProperty("resultados")
    @JsonDeserialize(using = Deserializer.class)
    private List<Gasolinera> gasolineras;
    /**
     * This is kept as a string, so no numeric parsing happens here.
     */
    private String precioMedioCombustible;
    private int numResultados;

    public RespuestaClusterGasolineras() {
    }

    public String getPrecioMedioCombustible() {
        return precioMedioCombustible;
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

    public List<Gasolinera> getGasolineras() {
        return gasolineras;
    }

    @Override
    public List<Gasolinera> puntosDeInteres() {
        return getGasolineras();
    }

    @Override
    public int cantidadPuntos() {
        return numResultados;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Jackson creates this through the no-argument constructor. The super call fixes Gasolinera as
     * the element type of the shared list deserializer.
     */
    public static final class Deserializer extends ListaUObjectoDeserializer<Gasolinera> {
        public Deserializer() {
            super(Gasolinera.class);
        }
    }
}
