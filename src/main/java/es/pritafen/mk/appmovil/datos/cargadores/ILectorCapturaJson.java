/*
 * Source of the two raw JSON documents used to seed the base catalogues.
 */
package es.pritafen.mk.appmovil.datos.cargadores;

import java.io.IOException;

public interface ILectorCapturaJson {

    String obtenerMarcasCapturaJson() throws IOException;

    String obtenerCategoriasCapturaJson() throws IOException;
}
