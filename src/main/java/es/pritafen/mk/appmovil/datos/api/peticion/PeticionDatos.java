package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Keys shared by enviarEventoAG and enviarDatosAG. Only enviarDatosAG uses NOMBRE_SERVICIO and
 * TIPO; the event request uses its own literal service name.
 */
public interface PeticionDatos {	
	
	/**
	 * Nombre del servicio para enviar los datos del AutoGuardian.
	 */
	public static final String NOMBRE_SERVICIO = "MK_AY_COND_DATOS";
			
	/**
	 * Nombre del conductor.
	 */
	public static final String NOMBRE_CONTACTO = "nombreContacto";
	
	/**
	 * Teléfono del conductor.
	 */
	public static final String TELEFONO_CONTACTO = "telefonoContacto";
	
	/**
	 * Geolocalización del evento.
	 */
	public static final String GEOLOCALIZACION = "geolocalizacion";	
	
	/**
	 * Fecha de ocurrencia del evento.
	 */
	public static final String FECHA_OCURRENCIA = "fechaOcurrencia";
	
	/**
	 * Número de serie.
	 */
	public static final String NUMERO_SERIE = "numeroSerie";
	
	/**
	 * Número de versión de la configuración.
	 */
	public static final String VERSION_CONFIGURACION = "versionConfiguracion";	
	
	/**
	 * Historial de datos.
	 */
	public static final String HISTORIAL = "historial";
	
	/**
	 * Matricula del vehículo
	 */
	public static final String MATRICULA = "matricula";

	/**
	 * Tipo de evento
	 */
	public static final String TIPO = "tipo";
}
