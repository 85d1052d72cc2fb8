/*
 * Holds one search result for the map: the clusters, the service's message and status, and an
 * optional bounds builder. tieneBounds builds the bounds, optionally after adding the user's
 * position, and the getters below read them afterwards.
 */
package es.pritafen.mk.appmovil.datos.cargadores;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaClusterCombo;
import es.pritafen.mk.appmovil.datos.modelo.MGSCluster;

import java.util.List;

public class ResultadosCluster {
    private List<? extends MGSCluster> clusters;
    private LatLngBounds bounds;
    private double minRad = Double.NaN;
    private int numEls;
    private LatLngBounds.Builder constructorBounds;
    private boolean incluyeme = false;
    private String mensaje;
    private int estado;

    /**
     * numEls is the number of positions already fed into the builder; a null builder means bounds
     * were not requested.
     */
    ResultadosCluster(RespuestaClusterCombo<? extends MGSCluster> respuesta, int numEls, LatLngBounds.Builder constructor) {
        clusters = respuesta.getPuntos();
        this.constructorBounds = constructor;
        this.numEls = numEls;
        mensaje = respuesta.getMensaje();
        estado = respuesta.getEstado();
    }

    public String getMensaje() {
        return mensaje;
    }

    public int getEstado() {
        return estado;
    }

    void setMinRadio(double minRad) {
        this.minRad = minRad;
    }

    /**
     * Builds and stores the bounds only when more than one position was included. Each call with a
     * position while incluyeme is set adds that position and counts it again. For example, 1 point
     * plus the user's position gives 2, so the bounds are built. The result is true only if a
     * minimum radius was also set.
     */
    public boolean tieneBounds(LatLng pos) {
        if(constructorBounds == null)
            return false;

        if(pos != null) {
            if(incluyeme) {
                constructorBounds.include(pos);
                ++numEls;
            }
        }

        if(numEls >1) {
            bounds = constructorBounds.build();

            final LatLng northeast = bounds.northeast;
            final LatLng southwest = bounds.southwest;
            SphericalUtil.computeDistanceBetween(northeast, southwest);

            return !Double.isNaN(minRad);
        } else {
            return false;
        }
    }

    void incluyeme(boolean incluyeme) {
        this.incluyeme = incluyeme;
    }

    /**
     * True only after tieneBounds has built the bounds.
     */
    public boolean tieneCentroPos() {
        return bounds!=null;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * Call only once tieneCentroPos is true; before that, bounds is null.
     */
    public LatLng dameCentroPos() {
        return bounds.getCenter();
    }

    public List<? extends MGSCluster> getClusters() {
        return clusters;
    }
}
