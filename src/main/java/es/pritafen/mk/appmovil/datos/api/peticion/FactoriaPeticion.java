package es.pritafen.mk.appmovil.datos.api.peticion;

import android.os.Build;

import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.UUID;

/**
 * Builds every request the app sends. Each one carries the same device id, version "1.0", language
 * "ES" and an empty token field. What differs is the service name, the three token flags (needs,
 * consumes, generates, in that order) and the parameters. Methods that return a Builder leave the
 * caller to add parameters and call build.
 */
public class FactoriaPeticion {
	
	/**
	 * Computed once when the class loads, so every request in the process shares the same id.
	 */
	private static final String DEVICE_ID = generarID();
	
	/**
	 * Genera un id del dispositivo;
	 * @return ID del dispositivo
	 */
	private static String generarID() {
	    // Each of the seven digits after "35" is the length of one Build field modulo 10. A BOARD
	    // of 7 characters gives 7 and one of 12 gives 2. The string is always nine characters and
	    // depends only on field lengths, not their contents.
	    String m_szDevIDShort = "35" + (Build.BOARD.length()%10) + (Build.BRAND.length()%10) + (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) + (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10);
	    String m_szAndroidID = Build.SERIAL;
	    // Both hashCode values are ints widened to long, so a negative hash fills the upper 32
	    // bits with ones. The id stays the same as long as those Build values do not change.
	    UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode());

	    return deviceUuid.toString();

	}
	
	/**
	 * Constuye la peticion de las oficinas
	 * @return peticion de las oficinas
	 */
	public static PeticionBase.Builder peticionOficinas() {
		// No token is needed, consumed or generated. It is returned unbuilt so the caller can add
		// parameters before build.
		return new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"MK_RedOficinas", 
				"ES", 
				false, false,false);	
	}
	
	/**
	 * Constuye la peticion de los talleres de chapa y pintura
	 * @return peticion de talleres de chapa y pintura
	 */
	public static PeticionBase.Builder peticionChapaYPintura() {
		// Same flags as peticionOficinas. The service name comes from PeticionChapaPintura, whose
		// interface extends PeticionConsulta.
		return new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				PeticionChapaPintura.NOMBRE_SERVICIO, 
				"ES", 
				false, false, false);	
	}
	
	/**
	 * Constuye la peticion de login
	 * @param usuario usuario
	 * @param clave clave
	 * @return peticion de login
	 */
	public static PeticionBase peticionLogin(String usuario, String clave) {
		// Only the last flag is set: login needs no token and generates one.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"AY_Login", 
				"ES", 
				false, false, true);	
		
		builder.ponAlfanumerico("usuario", usuario);
		builder.ponAlfanumerico("clave", clave);
		return builder.build();
	}

	/**
	 * Constuye la peticion de llamada telefonica
	 * @param nombreContacto nombre del contacto
	 * @param telefonoContacto telefono de contacto
	 * @param ramo ramo
	 * @param RECEPTOR_SOLICITUD receptor de la solicitud
	 * @param tipoPeticion tipo de la peticion
	 * @param geolocalizacion geolocalizacion
	 * @return peticion de llamada Telefonica
	 */
	public static PeticionBase peticionLlamame(String nombreContacto, long telefonoContacto, int ramo, int RECEPTOR_SOLICITUD, int tipoPeticion, Geolocalizacion geolocalizacion) {
		// No token flag is set, so the call can be made without logging in.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"AY_PeticionLlamadaTelefono", 
				"ES", 
				false, false, false);
		
		// telefonoContacto is a long formatted without grouping, so 600123456 is sent as
		// "600123456".
		builder.ponAlfanumerico("nombreContacto", nombreContacto)
		 	   .ponEntero("telefonoContacto", telefonoContacto)
		 	   .ponEntero("receptorSolicitud", RECEPTOR_SOLICITUD)
		 	   .ponEntero("tipoPeticion", tipoPeticion)
		 	   .ponEntero("ramo", ramo);
		
		// A null location leaves the key out of the map instead of storing null.
		if (geolocalizacion != null) {
			builder.ponDato("geolocalizacion", geolocalizacion);
		}
		return builder.build();	
	}
	
	/**
	 * Constuye la peticion de mi medidador
	 * @return peticion de mi medidador
	 */
	public static PeticionBase peticionMiMediador() {
		// Needs, consumes and generates a token. It has no parameters, so it is built here.
		return new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"PO_MiMediador", 
				"ES", 
				true, true, true)	.build();	

	}
	
	/**
	 * Constuye la peticion de mis datos
	 * @return peticion de mis datos
	 */
	public static PeticionBase peticionMisDatos() {
		return new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"PE_MisDatos", 
				"ES", 
				true, true, true).build();	

	}
	
	/**
	 * Constuye la peticion de mis polizas
	 * @return peticion de mis polizas
	 */
	public static PeticionBase.Builder peticionMisPolizas() {
		// All three flags are set. The builder is returned so the caller can add any parameters
		// before build.
		return new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"HV_MisPolizas", 
				"ES", 
				true, true, true);	

	}

	
	
	/**
	 * Constuye la peticion de mis siniestros
	 * @return peticion de mis siniestros
	 */
	public static PeticionBase.Builder peticionMisSiniestros() {
		// All three flags are set. The builder is returned so the caller can add any parameters
		// before build.
		return new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"HV_MisSiniestros", 
				"ES", 
				true, true, true);	
	}
	/**
	 * Constuye la peticion de la foto del mediador
	 * @return Peticion de foto del mediador
	 */
	public static PeticionBase peticionFotoMediador() {
		// Needs a token but neither consumes nor generates one, unlike the data requests that set
		// all three flags.
		return new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"MK_FotoMediador", 
				"ES", 
				true, false, false).build();	
	}
	
	/**
	 * Constuye la peticion de mi buzon
	 * @return peticion de mi buzon
	 */
	public static PeticionBase.Builder peticionMiBuzon() {
		// All three flags are set. The builder is returned so the caller can add any parameters
		// before build.
		return new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"HV_MIBUZON", 
				"ES", 
				true, true, true);	

	}
	
	/**
	 * Constuye la peticion para descargar un doc de mi buzon
	 * @param idDocumento id del documento para descargar
	 * @return peticion para descargar un doc de buzon.
	 */
	public static PeticionBase descargaDocBuzon(String idDocumento) {
		// Document downloads only need the token. They neither consume it nor generate a new one.
		PeticionBase.Builder builder =  new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"HV_DOCMIBUZON", 
				"ES", 
				true, false, false);	
		
		builder.ponAlfanumerico("idDocumento", idDocumento);		
		return builder.build();
	}
	
	/**
	 * Constuye la peticion de descarga de los documentos de una poliza
	 * @param numPoliza numero de poliza
	 * @return peticion de descarga de los documentos de una poliza
	 */
	public static PeticionBase descargaDocPoliza(String numPoliza) {
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"PO_DocsPoliza", 
				"ES", 
				true, false, false);	
		
		builder.ponAlfanumerico("numPoliza", numPoliza);
		return builder.build();
	}
	
	/**
	 * Constuye la peticion de descarga de los documentos de un siniestro
	 * @param numExpediente numero de expediente
	 * @return peticion de descarga de los documentos de un siniestro
	 */
	public static PeticionBase descargaDocSiniestro(String numExpediente) {
		// Shares its service name with subeFicheroBuilder but not its flags. This download only
		// needs the token, while the upload also consumes and generates one.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"SI_DocsDeclaracionBasica", 
				"ES", 
				true, false, false);
		builder.ponAlfanumerico("numExpediente", numExpediente );
		return builder.build();
	}
	
	/**
	 * Peticion para obtener las companias contrarias
	 * @return Peticion para obtener las companias contrarias
	 */
	public static PeticionBase companiasContrario() {
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				PeticionCompanias.NOMBRE_SERVICIO, 
				"ES", 
				false, false, false);
		return builder.build();
	}
	
	/**
	 * Peticion para el login debil de la declaracion basica.
	 * @param nif número de identificación fiscal
	 * @param matricula matrícula
	 * @return Peticion para el login debil de la declaracion basica.
	 */
	public static PeticionBase loginDebil(String nif, String matricula) {
		// Generates a token without needing one, like peticionLogin.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"AY_LoginDebil_01", 
				"ES", 
				false, false, true);
		
		builder.ponAlfanumerico(IdentDebil.PARAM_NIF, nif)
		 	   .ponAlfanumerico(IdentDebil.PARAM_MATRICULA, matricula);
		return builder.build();
	}
	
	/**
	 * Peticion para la verificacion del token de login
	 * @param nif número de identificación fiscal
	 * @param matricula matricula
	 * @return Peticion de verificacion de token de login
	 */
	public static PeticionBase verificaLogin(String nif, String matricula) {
		// Uses the same service as verificaLoginPrivado. The two differ only in their keys: nif
		// and matricula here, and nif, numPoliza and numUR there.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"SI_VerificacionDeclaracionBasica", 
				"ES", 
				true, true, true);
		
		builder.ponAlfanumerico(IdentDebil.PARAM_NIF, nif)
		 	   .ponAlfanumerico(IdentDebil.PARAM_MATRICULA, matricula);
		return builder.build();
	}
	
	/**
	 * Peticion de logout
	 * @return Peticion de logout
	 */
	public static PeticionBase logout() {
		// Needs and consumes the token but generates none.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"AY_Logout", 
				"ES", 
				true, true, false);
		return builder.build();
	}
	
	/**
	 * Peticion para la verificación del token de login después de realizar el proceso de identificación privado 2
	 * @param nif número de identificación fiscal
	 * @param numPoliza número de póliza
	 * @param numUR número de la Unidad de riesgo
	 * @return Peticion para verificación de token de login después del proceso de identificación
	 */
	public static PeticionBase verificaLoginPrivado(String nif, String numPoliza, int numUR) {
		// PeticionDebil2 extends IdentDebil, so PARAM_NIF is the same "nif" key that verificaLogin
		// sends.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"SI_VerificacionDeclaracionBasica", 
				"ES", 
				true, true, true);
		
		builder.ponAlfanumerico(PeticionDebil2.PARAM_NIF, nif)
		 	   .ponAlfanumerico(PeticionDebil2.PARAM_NUM_POLIZA, numPoliza)
		 	   .ponEntero(PeticionDebil2.PARAM_NUM_UNIDADRIESGO, numUR);
		return builder.build();
	}
	
	/**
	 * Constuye la petición para enviar ficheros
	 * @return Petición para enviar ficheros
	 */
	public static PeticionBase.Builder subeFicheroBuilder() {
		return new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"SI_DocsDeclaracionBasica", 
				"ES", 
				true, true, true);
	}
	
	/**
	 * Petición de declaración básica
	 * @param numPoliza número de póliza
	 * @param numUR Número Unidad de Riesgo
	 * @param fechaCreacion fecha y hora de ocurrencia
	 * @return Petición de declaración básica
	 */
	public static PeticionBase hazDeclaracion(String numPoliza, int numUR, DateTime fechaCreacion) {
		// Needs and consumes a token without generating a new one.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				PeticionDeclaracionBasica.NOMBRE_SERVICIO, 
				"ES", 
				true, true, false);
		
		// The same DateTime is formatted twice: its date part as day/month/year for
		// fechaOcurrencia and its time part as hours:minutes for horaOcurrencia.
		builder.ponAlfanumerico(PeticionDeclaracionBasica.PARAM_NUM_POLIZA, numPoliza)
		 	   .ponEntero(PeticionDeclaracionBasica.PARAM_NUM_UNIDADRIESGO, numUR)
		 	   .ponFecha(PeticionDeclaracionBasica.PARAM_FECHA_OCURRENCIA, fechaCreacion)
		 	   .ponHora(PeticionDeclaracionBasica.PARAM_HORA_OCURRENCIA, fechaCreacion);
		return builder.build();
	}
	/**
	 * Peticion para las marcas de los vehiculos
	 * @return Peticion Marcas de vehiculos
	 */
	public static PeticionBase marcasVehiculo() {
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"AY_MarcasVehiculos", 
				"ES", 
				false, false, false);
		return builder.build();
	}

	/**
	 * Petición para buscar las gasolineras más cercanas
	 * @return Petición de buscar gasolineras más cercanas
	 */
	public static PeticionBase.Builder peticionGasolineras() { 
		return new PeticionBase.Builder(DEVICE_ID,
				"1.0",
				"", 
				"HV_Gasolineras", 
				"ES", false, false, false);
	}

	/**
	 * Petición para la modificación de la cuenta de cobro.
	 * @param numPoliza
	 * @param cuentaBancariaCobro
	 * @return Petición para la modificación de la cuenta de cobro.
	 */
	public static PeticionBase peticionModificacionCuentaCobros(String numPoliza, String cuentaBancariaCobro) {
		// Needs, consumes and generates a token. Both values are sent as plain strings.
		return new PeticionBase.Builder(DEVICE_ID, "1.0", "", "PO_ModificacionDatosCobro", "ES", true, true, true)
								.ponAlfanumerico("numPoliza", numPoliza)
								.ponAlfanumerico("cuentaBancariaCobro", cuentaBancariaCobro)
								.build();
	}

	/**
	 * Lista de las categorias profesionales sanitarias
	 * @return Petición de categorias profesionales sanitarios
	 */
	public static PeticionBase peticionSantiarioCategorias() {
		return new PeticionBase.Builder(DEVICE_ID,
				"1.0",
				"", 
				PeticionCategoriasProfesionalesSanitarios.NOMBRE_SERVICIO,
				"ES", false, false, false)
								.build();
	}

	/**
	 * Lista de Sanitarios
	 * @return Petición de Sanitarios
	 */
	public static PeticionBase.Builder peticionSanitarios() {
		return new PeticionBase.Builder(DEVICE_ID,  
				"1.0", 
				"", 
				"SI_ProfesionalesSanitarios", 
				"ES", false, false, false);
	}

	/**
	 * Peticion para obtener las notificaciones de un dispositivo
	 * @param idDispositivo
	 * @param soloPublicas
	 * @param fechaActual
	 * @return Peticion de notificaciones
	 */
	public static PeticionBase peticionNotificaciones(String idDispositivo, boolean soloPublicas, DateTime fechaActual) {
		
		// fechaDatos uses the full timestamp pattern: day-month-year, a literal T, then hours,
		// minutes, seconds and three fractional digits. soloPublicas is sent as 1 or 0. The "id"
		// parameter is the caller's idDispositivo, separate from DEVICE_ID.
		return new PeticionBase.Builder(DEVICE_ID, "1.0", "", "AY_NotificacionesDispositivos", "ES", false, false, false)
			.ponAlfanumerico("id", idDispositivo)
		    .ponBooleano("soloPublicas", soloPublicas)
		    .ponFecha("fechaDatos", PeticionBase.formatoMarcaTemporalDateTime, fechaActual)
		    .build();

	}

	/**
	 * Se usa para obtener las notificaciones de un dispositivo.
	 * @param idDispositivo
	 * @param soloPublicas
	 * @param fechaDatos
	 * @return Peticion de notificaciones
	 */
	public static PeticionBase peticionNotificacionesTest(String idDispositivo, boolean soloPublicas, String fechaDatos) {
		
		// Same request as peticionNotificaciones, but fechaDatos is sent exactly as given, so the
		// caller must already supply it in the timestamp format.
		return new PeticionBase.Builder(DEVICE_ID, "1.0", "", "AY_NotificacionesDispositivos", "ES", false, false, false)
			.ponAlfanumerico("id", idDispositivo)
		    .ponBooleano("soloPublicas", soloPublicas)
		    .ponAlfanumerico("fechaDatos", fechaDatos)
		    .build();

	}

	/**
	 * Peticion para obtener la clave de acceso al servicio de autoguardian.
	 * @param nif número de identificación fiscal
	 * @param matricula matricula
	 * @param numeroSerie número de serie
	 * @return Peticion para obtener la clave de acceso al servicio de autoguardian.
	 */
	public static PeticionBase obtenerClaveAG(
			String nif,
			String matricula,
			String numeroSerie) {
		
		// No token flag is set.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"MK_AY_COND_GET_CLAVE", 
				"ES", false, false, false);
		
		builder.ponAlfanumerico("nif", nif);
		builder.ponAlfanumerico("matricula", matricula);
		builder.ponAlfanumerico("numeroSerie", numeroSerie);
		return builder.build();
	}

	/**
	 * Peticion para obtener el Token (Versión ligera del Login) de un usuario o vehículo.
	 * @param numeroSerie número de serie
	 * @param identificador Identificador único de usuario y de dispositivo
	 * @param matricula matrícula
	 * @return Peticion para obtener el token (versión ligera del Login) de un usuario o vehículo.
	 */
	public static PeticionBase loginDebilAutoGuardian(String numeroSerie, String identificador, String matricula) {
			
		// Generates a token without needing one, like the other weak logins.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				PeticionDebilAG.NOMBRE_SERVICIO, 
				"ES", 
				false, false, true);
		
		builder.ponAlfanumerico(PeticionDebilAG.NUMERO_SERIE, numeroSerie)
		 	   .ponAlfanumerico(PeticionDebilAG.IDENTIFICADOR, identificador)
		 	   .ponAlfanumerico(PeticionDebilAG.MATRICULA, matricula);
		return builder.build();
	}

	/**
	 * Peticion para obtener las constantes sobre el funcionamiento del AutoGuardian.
	 * @param versionConfiguracion
	 * @return Peticion para obtener las constantes sobre el funcionamiento del AutoGuardian.
	 */
	public static PeticionBase peticionConstantesAG(String versionConfiguracion) {
		
		// The key comes from PeticionConfigAG, because PeticionConstantesAG only holds the service
		// name.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				PeticionConstantesAG.NOMBRE_SERVICIO, 
				"ES", 
				true, true, false);
		
		builder.ponAlfanumerico(PeticionConfigAG.VERSION_CONFIGURACION, versionConfiguracion);
		
		return builder.build();
	}

	/**
	 * Peticion para enviar un evento de AutoGuardian.
	 * @param nombreContacto
	 * @param telefonoContacto
	 * @param geolocalizacion
	 * @param fechaOcurrencia
	 * @param numeroSerie
	 * @param versionConfiguracion
	 * @param historial
	 * @param matricula
	 * @return Peticion para enviar un evento de AutoGuardian.
	 */
	public static PeticionBase enviarEventoAG(
			String nombreContacto, 
			String telefonoContacto,
			Geolocalizacion geolocalizacion, 
			String fechaOcurrencia,
			String numeroSerie, 
			String versionConfiguracion,
			boolean historial,
			String matricula) {
		
		// The service name is a literal here. The keys are the PeticionDatos ones that
		// enviarDatosAG also sends, minus tipo.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"MK_AY_COND_EVENTO", 
				"ES", 
				true, true, false);
		
		builder.ponAlfanumerico(PeticionDatos.NOMBRE_CONTACTO, nombreContacto);
		builder.ponAlfanumerico(PeticionDatos.TELEFONO_CONTACTO, telefonoContacto);
		// Unlike peticionLlamame, geolocalizacion is stored even when it is null. historial is
		// stored as a Boolean rather than the 1/0 that ponBooleano would give.
		builder.ponDato(PeticionDatos.GEOLOCALIZACION, geolocalizacion);
		builder.ponAlfanumerico(PeticionDatos.FECHA_OCURRENCIA, fechaOcurrencia);
		builder.ponAlfanumerico(PeticionDatos.NUMERO_SERIE, numeroSerie);
		builder.ponAlfanumerico(PeticionDatos.VERSION_CONFIGURACION, versionConfiguracion);
		builder.ponDato(PeticionDatos.HISTORIAL, historial);
		builder.ponAlfanumerico(PeticionDatos.MATRICULA, matricula);
		
		return builder.build();
	}

	/**
	 * Peticion para enviar el historial de datos que aportan información adicional sobre el evento.
	 *
	 * @param nombreContacto
	 * @param telefonoContacto
	 * @param geolocalizacion
	 * @param fechaOcurrencia
	 * @param numeroSerie
	 * @param versionConfiguracion
	 * @param historial
	 * @param matricula
	 * @param tipo
	 * @return Peticion para enviar los datos de AutoGuardian.
	 */
	public static PeticionBase enviarDatosAG(
			String nombreContacto,
			String telefonoContacto,
			Geolocalizacion geolocalizacion,
			String fechaOcurrencia,
			String numeroSerie,
			String versionConfiguracion,
			boolean historial,
			String matricula,
			String tipo) {
		
		// Same parameters as enviarEventoAG plus tipo, sent to PeticionDatos.NOMBRE_SERVICIO.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				PeticionDatos.NOMBRE_SERVICIO, 
				"ES", 
				true, true, false);

		builder.ponAlfanumerico(PeticionDatos.NOMBRE_CONTACTO, nombreContacto);
		builder.ponAlfanumerico(PeticionDatos.TELEFONO_CONTACTO, telefonoContacto);
		builder.ponDato(PeticionDatos.GEOLOCALIZACION, geolocalizacion);
		builder.ponAlfanumerico(PeticionDatos.FECHA_OCURRENCIA, fechaOcurrencia);
		builder.ponAlfanumerico(PeticionDatos.NUMERO_SERIE, numeroSerie);
		builder.ponAlfanumerico(PeticionDatos.VERSION_CONFIGURACION, versionConfiguracion);
		builder.ponDato(PeticionDatos.HISTORIAL, historial);
		builder.ponAlfanumerico(PeticionDatos.MATRICULA, matricula);
		builder.ponAlfanumerico(PeticionDatos.TIPO, tipo);

		return builder.build();
	}


	/**
	 * Peticion para cancelar un evento de AutoGuardian.
	 * @param numeroSerie
	 * @param matricula
	 * @return Peticion para cancelar un evento de AutoGuardian.
	 */
	public static PeticionBase cancelarEventoAG(
			String numeroSerie,
			String matricula) {
		
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				PeticionCancelarEventoAG.NOMBRE_SERVICIO, 
				"ES", 
				true, true, false);
		
		builder.ponAlfanumerico(PeticionCancelarEventoAG.NUMERO_SERIE, numeroSerie);
		builder.ponAlfanumerico(PeticionCancelarEventoAG.MATRICULA, matricula);

		return builder.build();
	}

	/**
	 * Peticion para obtener la última versión de Firmware.
	 * @param numeroSerie
	 * @return Peticion para obtener la versión de Firmware.
	 */
	public static PeticionBase obtenerFirmwareAG(String numeroSerie) {
		
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"MK_AY_COND_GET_FIRMWARE", 
				"ES", 
				true, true, false);
		
		builder.ponAlfanumerico("numeroSerie", numeroSerie);		
		
		return builder.build();
	}
	
	/**
	 * Peticion para enviar un log de AutoGuardian.
	 * @param numeroSerie
	 * @return Peticion para enviar un log de AutoGuardian.
	 */
	public static PeticionBase enviarLog(
			String numeroSerie, 
			String fechaOcurrencia, 
			String matricula,
			String versionConfiguracion) {
						
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID, 
				"1.0", 
				"", 
				"MK_AY_COND_LOG", 
				"ES", 
				true, true, false);
		
		builder.ponAlfanumerico("numeroSerie", numeroSerie);
		builder.ponAlfanumerico("fechaOcurrencia", fechaOcurrencia);
		builder.ponAlfanumerico("matricula", matricula);
		builder.ponAlfanumerico("versionConfiguracion", versionConfiguracion);
		
		return builder.build();
	}

	/**
	 * The token is sent as a parameter, separate from the request's own token field, which only
	 * setToken fills. No token flag is set.
	 */
	public static PeticionBase loginVideoIntervencion(String token,
                                                      Geolocalizacion geolocalizacion) {
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID,
				"1.0",
				"",
				"AY_VIDEO_INTER_INICIAR_CANAL",
				"ES",
				false, false, false);

		builder.ponAlfanumerico("token", token);
		builder.ponDato("geolocalizacion", geolocalizacion);
		return builder.build();
	}

	/**
	 * Peticion para la consulta del cliente
	 * @param nombreCliente
	 * @param apellidosCliente
	 * @param emailCliente
	 * @param telefonoCliente
	 * @param codPostalCliente
	 * @param consulta
	 * @return Peticion para la consulta del cliente
	 */
	public static PeticionBase enviarConsultaCliente(
			String nombreCliente,
			String apellidosCliente,
			String emailCliente,
			String telefonoCliente,
			String codPostalCliente,
			String consulta) {

		// No token flag is set.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID,
				"1.0",
				"",
				PeticionConsultaCliente.NOMBRE_SERVICIO,
				"ES",
				false, false, false);

		builder.ponAlfanumerico(PeticionConsultaCliente.NOMBRE_CLIENTE, nombreCliente);
		builder.ponAlfanumerico(PeticionConsultaCliente.APELLIDOS_CLIENTE, apellidosCliente);
		builder.ponAlfanumerico(PeticionConsultaCliente.EMAIL_CLIENTE, emailCliente);
		builder.ponAlfanumerico(PeticionConsultaCliente.TELEFONO_CLIENTE, telefonoCliente);
		builder.ponAlfanumerico(PeticionConsultaCliente.COD_POSTAL_CLIENTE, codPostalCliente);
		builder.ponAlfanumerico(PeticionConsultaCliente.CONSULTA, consulta);

		return builder.build();
	}

	/**
	 * Needs, consumes and generates a token.
	 */
	public static PeticionBase obtenerTokenAccesoWeb(String codigoApp) {
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID,
				"1.0",
				"",
				"AY_VALIDAR_ACCESO_EXT_CREAR_SESION",
				"ES",
				true, true, true);

		builder.ponAlfanumerico("codigoApp", codigoApp);
		return builder.build();
	}



	public static PeticionBase validarTransaccionPagosPendientes(List<Integer> ocps) {

		// All three flags are set. The ocps list goes into the map as a List object, not as
		// formatted integers.
		PeticionBase.Builder builder = new PeticionBase.Builder(DEVICE_ID,
				"1.0",
				"",
				"TE_VALIDAR_TRANSACCION",
				"ES",
				true, true, true);
		builder.ponDato("ocps",ocps);
		return builder.build();
	}
}
