package es.pritafen.mk.appmovil.datos.cargadores;

/**
 * Callback reporting whether a base-data load finished correctly.
 */
interface IEstadoInserccion {
    /**
     * Notifica si la inserccion fue correcta o no
     * @param estado true en caso de haber ido bien, false en caso contrario
     */
    void estadoInserccion(boolean estado);
}
