package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Key that peticionConstantesAG sends; it matches PeticionDatos.VERSION_CONFIGURACION.
 */
public interface PeticionConfigAG {

	/**
	 * Número de versión de la configuración.
	 */
	public static final String VERSION_CONFIGURACION = "versionConfiguracion";
}
