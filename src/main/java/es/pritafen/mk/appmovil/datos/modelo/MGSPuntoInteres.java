package es.pritafen.mk.appmovil.datos.modelo;

import android.content.res.Resources;
import android.os.Parcelable;

import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

/**
 * Punto de interés genérico.
 */
public interface MGSPuntoInteres
        extends ClusterItem, Parcelable
{
    /**
     * This is the column name under which implementations store the point id.
     */
    String COLUMNA_ID = "id";

    /**
     * Obtiene el ID del punto de interés.
     *
     * @return id
     */
    long getId ();

    /**
     * Obtiene el ID compuesto del punto de interés.
     *
     * @return id compuesto.
     */
    long getIdCompuesta ();

    /**
     * Obtiene el tipo de punto de interés.
     *
     * @return entero identificador del tipo.
     */
    @TipoPunto int getTipo ();

    /**
     * Obtiene el nombre, en caso de no estar definido
     * contendrá el mismo valor que el nombre del tipo.
     *
     * @return nombre.
     */
    String getNombre ();

    /**
     * Obtiene el nombre del tipo de punto de interés.
     * <br/>
     * Nunca puede ser <code>null</code>.
     *
     * @return nombre del tipo de punto de interés.
     */
    String getNombreTipo ();

    /**
     * Obtiene la dirección del punto de interés.
     *
     * @return dirección o <code>null</code>,
     * en caso de no estar definido.
     */
    String getDireccion ();

    /**
     * Obtiene el código postal del punto de interés.
     *
     * @return cód. postal.
     */
    String getCodPostal ();

    /**
     * Obtiene la población del punto de interés.
     *
     * @return población.
     */
    String getPoblacion ();

    /**
     * Obtiene la provincia del punto de interés.
     *
     * @return provincia.
     */
    String getProvincia ();

    /**
     * Indica si el punto de interés tiene uno o más teléfonos
     * definidos; en caso contrario, se devolverá una lista
     * vacía de teléfonos.
     * <br/>
     * Nunca puede ser <code>null</code>.
     *
     * @return lista de teléfonos.
     */
    String[] getTelefonos ();

    /**
     * Establece la distancia del punto respecto a una posición.
     *
     * @param distancia distancia.
     */
    void setDistancia (Double distancia);

    /**
     * Obtiene la distancia del punto.
     * Un valor <code>null</code> indica que no fue calculada.
     *
     * @return distancia.
     */
    Double getDistancia ();

    /**
     * Indica si está designado como favorito.
     *
     * @return <code>true</code> si es favorito.
     */
    boolean isFavorito ();

    /**
     * Indica si está designado como favorito.
     *
     * @param favorito <code>true</code> si es favorito.
     */
    void setFavorito (boolean favorito);

    /**
     * Obtiene el correo electrónico de contacto, si lo hubiera.
     *
     * @return Correo electrónico.
     */
    String getEmail ();

    /**
     * Devuelve una lista de detalles que están presentes en la
     * información detallada del punto de interés.
     *
     * @param recursos    recursos de la aplicación.
     * @param manVehiculo gestor de vehículos activos de la aplicación.
     * @return lista de detalles.
     */
    List<? extends PuntosInteres.DetalleInfo> detalles (Resources recursos, VehiculosManager manVehiculo);

    /**
     * Tipos de puntos de interés soportados por este componente.
     */
    @interface TipoPunto {}

    /**
     * These are the codes returned by getTipo. MGSFavorito stores them in its type column, so
     * renumbering one makes saved favourites refer to another type.
     */
    int OFICINA = 0;
    int TALLER = 1;
    int GASOLINERA = 2;
    /**
     * MGSFavorito casts points of this type to SanitarioProfesional and keys their favourites by
     * local id.
     */
    int CUADRO_MEDICO = 3;
}
