/*
 * Reads the brand and health-category JSON documents as strings from two entries of one zipped app
 * asset, through Utiles.obtenerAssetComprimidoString, for CargadorDatosBase to parse.
 */
package es.pritafen.mk.appmovil.datos.cargadores;

import android.content.Context;

import es.pritafen.mk.appmovil.utils.Utiles;

import java.io.IOException;

public class LectorCapturaJson implements ILectorCapturaJson{
    /**
     * Name of the zip asset; each getter passes it together with its own entry name.
     */
    private static final String CAPTURA_ARCHIVO = "capturajsons.zip";
    private static final String MARCAS_ARCHIVO = "marcas.json";
    private static final String CATEGORIAS_ARCHIVO = "categoriasSanitarias.json";

    private final Context _context;

    public LectorCapturaJson(Context context) {
        // A null context is rejected here, so both getters can use _context without checking it.
        if(context==null) {
            throw new IllegalArgumentException();
        }
        this._context = context;
    }

    @Override
    public String obtenerMarcasCapturaJson() throws IOException {
        return Utiles.obtenerAssetComprimidoString(_context, CAPTURA_ARCHIVO, MARCAS_ARCHIVO);
    }

    @Override
    public String obtenerCategoriasCapturaJson() throws IOException {
        return Utiles.obtenerAssetComprimidoString(_context, CAPTURA_ARCHIVO, CATEGORIAS_ARCHIVO);
    }
}
