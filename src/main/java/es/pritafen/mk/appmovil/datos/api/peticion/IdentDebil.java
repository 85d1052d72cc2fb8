package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Parameter keys for the weak login. PeticionDebil2 inherits them.
 */
public interface IdentDebil {

	/**
	 * Parametro número de identificación fiscal
	 */
	public static final String PARAM_NIF = "nif";
	
	/**
	 * Parametro matrícula
	 */
	public static final String PARAM_MATRICULA = "matricula";
}
