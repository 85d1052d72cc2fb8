/*
 * Bundles a list of MGSCluster points with a status code and a message, so one value carries both
 * the data and the outcome of a request. The one-argument constructor stands for success, with
 * estado 0 and no message. vacio gives an empty success result.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import es.pritafen.mk.appmovil.datos.modelo.MGSCluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Su objetivo es empaquetar la respuesta y el estado de una petición de servidor en un sólo parámetro.
 *
 */
public class RespuestaClusterCombo<T extends MGSCluster> {

    private List<T> puntos;
    private String mensaje;
    private int estado;

    public RespuestaClusterCombo(Collection<? extends T> puntos) {
        this(puntos, null, 0);
    }

    public RespuestaClusterCombo(Collection<? extends T> puntos, String mensaje, int estado) {
        // Copies the points into a new ArrayList, so later changes to the caller's collection do
        // not show here; a null collection makes the ArrayList copy constructor throw
        // NullPointerException.
        this.puntos = new ArrayList<>(puntos);
        this.mensaje = mensaje;
        this.estado = estado;
    }

    public List<T> getPuntos() {
        return puntos;
    }

    public int getEstado() {
        return estado;
    }

    public String getMensaje() {
        return mensaje;
    }

    /**
     * Returns an empty, successful result with a wildcard type, and each call builds a new empty
     * list.
     */
    public static RespuestaClusterCombo<? extends MGSCluster> vacio() {
        return new RespuestaClusterCombo<>(Collections.<MGSCluster>emptyList());
    }
}
