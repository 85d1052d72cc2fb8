package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Keys for place queries, inherited by PeticionChapaPintura. PARAM_GEOLOCALIZACION has the same
 * string as PeticionDatos.GEOLOCALIZACION.
 */
public interface PeticionConsulta {

	/**
	 * parametro id
	 */
	public static final String PARAM_ID = "id";
	
	/**
	 * parametro nombre
	 */
	public static final String PARAM_NOMBRE = "nombre";
	
	/**
	 * parámetro direccion
	 */
	public static final String PARAM_DIRECCION = "direccion";
	
	/**
	 * parámetro poblacion
	 */
	public static final String PARAM_POBLACION = "poblacion";
	
	/**
	 * Parámetro código postal
	 */
	public static final String PARAM_CODIGO_POSTAL = "codPostal";
	
	/**
	 * Parámetro provincia
	 */
	public static final String PARAM_PROVINCIA = "provincia";
	
	/**
	 * Parámetro geolocalización
	 */
	public static final String PARAM_GEOLOCALIZACION = "geolocalizacion";
}
