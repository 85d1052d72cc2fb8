/*
 * Central table of string names for configuration values, statistics entries and stored preference
 * values. Configuration names are built by prefixing "app" to a dotted path, so
 * distanciaEventoRelevante resolves to "app.web.distanciaEventoRelevante". Names in the later
 * sections are plain literals without a prefix. Changing any string changes the name every lookup
 * through that constant uses.
 */
package es.pritafen.mk.appmovil.datos.modelo;

public class ConstantesAG {
	//constantes
	public static final String constantesAppStartsWith = "app";
	public static final String constantesPcbStartsWith = "pcb";
	public static final String constantesEstadisticaStartsWith = "estadistica";

	//AUTO
	public static final String distanciaEventoRelevante = constantesAppStartsWith + ".web.distanciaEventoRelevante";
	public static final String maxEventosRelevantes = constantesAppStartsWith + ".web.maxEnviosRelevantes";
	public static final String tiempoMinutosEventoRelevante = constantesAppStartsWith + ".web.tiempoEventoRelevante";
	public static final String inttervaloReinicioMaxERelevantes = constantesAppStartsWith + ".web.intervaloReinicioMaxEventosRelevantes";

	//ALARMA
	public static final String alarmaTimeOut = constantesAppStartsWith + ".alarma.timeOut";
	public static final String telefonoEmergencia = constantesAppStartsWith + ".alarma.telefonoEmergencia";
	public static final String muestrPantallaAlarma = constantesAppStartsWith + ".alarma.muestraPantallaAlarma";


	//BLE
	public static final String timetoSearchBLE = constantesAppStartsWith + ".comunicacionBT.tiempoBusqueda";
	public static final String timeSearchPause = constantesAppStartsWith + ".comunicacionBT.tiempoPausaBusqueda";
	public static final String timeOutBle = constantesAppStartsWith + ".protocoloComunicacion.resetTimeOut";

	//PROTOCOLO COMUNICACION
	public static final String porcentajeConexionesValidoEnTest = constantesAppStartsWith + ".protocoloComunicacion.porcentajeConexionesTest";
	public static final String timeOutRecepYVuelco = constantesAppStartsWith + ".protocoloComunicacion.minTiempoEntreConexionYVuelco";
	
	//AUTO
	public static final String milisLimiteBateriaBuenEstado =  constantesAppStartsWith + ".auto.bateria.limiteBateriaBuenEstado";
	public static final String volumenDatosBateriaEnvio =  constantesAppStartsWith + ".auto.bateria.volumenDatosEnvio";

	//ETC
	public static final String constantsPcb =  "constantesPcb";
	public static final String version =  "version.configuracion";

	
	//estadistica
	public static final String keysEstadistica = "ClavesEstadistica";
	public static final String valsEstadistica = "ValoresEstadistica";
	
	
	//valores preferencias
	
	public static final String dataUltimoEventoRelevante = "dateLastRelevantEvent";
	public static final String eventosEnviados = "eventosEnviados";
	public static final String dataUltimoEventoEnviado = "dateLastEventSend";
	
	public static final String latitudUltimoEventoRelevante = "latLastRelevant";
	public static final String longitudUltimoEventoRelevante = "lonLastRelevant";
	public static final String localizacionUltimoEventoRelev = "locLastRelevant";
	
	public static final String idUltimoDatoBateriaEnviado = "lastBaterySend";
}
