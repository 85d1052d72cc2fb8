package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Keys for hazDeclaracion. numPoliza and numUR match the strings in PeticionDebil2.
 */
public interface PeticionDeclaracionBasica {

	/**
	 * Service name that hazDeclaracion sends.
	 */
	public static final String NOMBRE_SERVICIO = "SI_DeclaracionBasica";

	/**
	 * Número de póliza
	 */
	public static final String PARAM_NUM_POLIZA = "numPoliza";
	
	/**
	 * Número de la unidad de riesgo de la póliza
	 */
	public static final String PARAM_NUM_UNIDADRIESGO = "numUR";
	
	/**
	 * Fecha de ocurrencia del siniestro
	 */
	public static final String PARAM_FECHA_OCURRENCIA = "fechaOcurrencia";
	
	/**
	 * Fecha de los datos de la declaración básica
	 */
	public static final String PARAM_FECHA_DATOS = "fechaDatos";
	
	/**
	 * Hora de ocurrencia del siniestro
	 */
	public static final String PARAM_HORA_OCURRENCIA = "horaOcurrencia";
}
