package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Service name and keys for loginDebilAutoGuardian, which generates a token without needing one.
 */
public interface PeticionDebilAG {

	/**
	 * Nombre del servicio autoguardian login debil.
	 */
	public static final String NOMBRE_SERVICIO = "MK_AY_COND_LOGIN_DEBIL";
	
	/**
	 * Número de serie.
	 */
	public static final String NUMERO_SERIE = "numeroSerie";
	
	/**
	 * Identificador único de usuario y de dispositivo
	 */
	public static final String IDENTIFICADOR = "identificador";
	
	/**
	 * Matrícula del vehículo.
	 */
	public static final String MATRICULA = "matricula";
}
