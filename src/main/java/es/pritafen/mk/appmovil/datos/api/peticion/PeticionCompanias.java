package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Service name used by companiasContrario; that request takes no parameters.
 */
public interface PeticionCompanias {

	/**
	 * Nombre Servicio para la petición de las companias contrarias
	 */
	public static final String NOMBRE_SERVICIO = "AY_CompContrarias";
}
