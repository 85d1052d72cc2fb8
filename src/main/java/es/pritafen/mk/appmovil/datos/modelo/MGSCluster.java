/*
 * Defines a map cluster item that gives its grouped points of interest, their count, and a
 * postcode, town and province.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

public interface MGSCluster extends ClusterItem {


    List<? extends MGSPuntoInteres> puntosDeInteres();

    int cantidadPuntos();

    String getCodPostal();

    String getPoblacion();

    String getProvincia();
}
