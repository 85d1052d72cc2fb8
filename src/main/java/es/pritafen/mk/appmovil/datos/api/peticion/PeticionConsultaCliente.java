package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Service name and keys for enviarConsultaCliente. Each key holds one plain-string field of the
 * client's query.
 */
public interface PeticionConsultaCliente {

	/**
	 * Nombre del servicio para la consulta del cliente
	 */
	public static final String NOMBRE_SERVICIO = "MK_CONSULTA_CLIENTE";

	/**
	 * Nombre del cliente
	 */
	public static final String NOMBRE_CLIENTE = "nombreCliente";

	/**
	 * Apellidos del cliente
	 */
	public static final String APELLIDOS_CLIENTE = "apellidosCliente";

	/**
	 * Email del cliente
	 */
	public static final String EMAIL_CLIENTE = "emailCliente";

	/**
	 * Teléfono contacto
	 */
	public static final String TELEFONO_CLIENTE = "telefonoCliente";

	/**
	 * Código postal del cliente
	 */
	public static final String COD_POSTAL_CLIENTE = "codPostalCliente";

	/**
	 * Consulta
	 */
	public static final String CONSULTA = "consulta";
}
