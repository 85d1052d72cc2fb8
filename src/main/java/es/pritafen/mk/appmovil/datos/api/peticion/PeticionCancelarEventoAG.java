package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Service name and keys for cancelAREventoAG's cancellation request.
 */
public interface PeticionCancelarEventoAG {

	/**
	 * Nombre del servicio de cancelar eventos AutoGuardian.
	 */
	public static final String NOMBRE_SERVICIO = "MK_AY_COND_CANCELAR_EVENTO";
	
	/**
	 * Número de serie.
	 */
	public static final String NUMERO_SERIE = "numeroSerie";
	
	/**
	 * Matrícula del vehículo.
	 */
	public static final String MATRICULA = "matricula";
}
