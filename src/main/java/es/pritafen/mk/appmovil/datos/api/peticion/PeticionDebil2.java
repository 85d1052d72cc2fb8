package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Extends IdentDebil, so PARAM_NIF here is the same "nif" key as IdentDebil's.
 */
public interface PeticionDebil2  extends IdentDebil {

	/**
	 * Nombre de servicio para la identificación privada 2
	 */
	public static final String NOMBRE_SERVICIO = "AY_LoginDebil_02";
	
	/**
	 * Número de póliza
	 */
	public static final String PARAM_NUM_POLIZA = "numPoliza";
	
	/**
	 * Número de la unidad de riesgo de la póliza
	 */
	public static final String PARAM_NUM_UNIDADRIESGO = "numUR";
	
}
