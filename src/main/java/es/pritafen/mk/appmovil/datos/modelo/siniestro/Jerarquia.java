/*
 * Contract for tree-like types that expose their children and a sort position.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

import java.util.List;

public interface Jerarquia<T> {

    List<T> getSubtipos();

    int getOrden();
}
