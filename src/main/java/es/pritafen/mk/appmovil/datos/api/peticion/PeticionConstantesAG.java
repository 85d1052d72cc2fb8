package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Holds only the service name; its parameter key lives in PeticionConfigAG.
 */
public interface PeticionConstantesAG {

	/**
	 * Nombre del servicio para obtener las constantes del AutoGuardian
	 */
	public static final String NOMBRE_SERVICIO = "MK_AY_COND_CONFIG_EVENTO";
	
}
