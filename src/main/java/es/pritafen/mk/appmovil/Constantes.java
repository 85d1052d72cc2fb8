/*
 * Holds app-wide constants in an interface, so any implementing class sees them unqualified: log
 * tags, distinct integer codes, key strings, phone-number length limits and network settings. Only
 * TAG_DEFAULT is read by code shown here, from LimpiaDeclaracionesEnviadas through Log.d.
 */
package es.pritafen.mk.appmovil;

public interface Constantes {
    public static final String ACCION_CONFIGURAR = "es.pritafen.mk.appmovil.ACCION_CONFIGURA_PARAMETROS";
    /**
     * Shares the values 1 and 2 with SELECCIONA_FECHA_ACTUAL and two PETICION_ codes, so it must
     * not be mixed into the same code space.
     */
    public static final int ELIMINA_POS_GEO = 1;
    public static final String FORMATO_DISPLAY_FECHA = "DD/MM/YYYY";
    public static final String IDIOMA_POR_DEFECTO = "ES";
    public static final int MAX_FOTOS_ADJUNTAS_SINIESTRO = 5;
    public static final int MAX_LONGITUD_TELEFONO = 9;
    /**
     * These three MILISEGUNDOS_ values are key strings, not durations; the millisecond numbers
     * themselves are stored elsewhere under these names.
     */
    public static final String MILISEGUNDOS_DETECCION_ACTIVIDAD = "MILISEGUNDOS_DETECCION_DE_ACTIVIDAD";
    public static final String MILISEGUNDOS_POSICION = "MILISEGUNDOS_INTERVALO_REFRESCO_POSICION";
    public static final String MILISEGUNDOS_PROGRAMADOS = "MILISEGUNDOS_PROGRAMADOS_ANTES_DE_ACABAR_VIAJE";
    /**
     * Same value as MAX_LONGITUD_TELEFONO, so bounds built from both accept exactly nine
     * characters; TestUser.TELF has nine digits.
     */
    public static final int MIN_LONGITUD_TELEFONO = 9;
    /**
     * The PETICION_ codes are all distinct, running from 1 to 23 with 20 and 21 unused; a new code
     * must not reuse any of them.
     */
    public static final int PETICION_AG_WIZARD = 22;
    public static final int PETICION_CAMBIO_VEHICULO = 16;
    public static final int PETICION_ELIMINAR_AG = 23;
    public static final int PETICION_ELIMINAR_COCHE = 17;
    public static final int PETICION_FECHA = 3;
    public static final int PETICION_FOTOS_PRIMARIAS = 5;
    public static final int PETICION_FOTOS_SECUNDARIAS = 6;
    public static final int PETICION_GEO_MANUAL = 2;
    public static final int PETICION_GPS_DESHABILITADO = 8;
    public static final int PETICION_GPS_NOPERMISO = 11;
    public static final int PETICION_HORA = 4;
    public static final int PETICION_LISTA_COMBUSTIBLE = 13;
    public static final int PETICION_LISTA_DIAGNOSTICO = 19;
    public static final int PETICION_LISTA_ESPECIALIDADES = 15;
    public static final int PETICION_LISTA_LOCALIZACION = 18;
    public static final int PETICION_LISTA_MARCA = 12;
    public static final int PETICION_LISTA_VIAJE = 14;
    public static final int PETICION_LOGIN_DEBIL = 9;
    public static final int PETICION_SELECCIONA_COMPANIA = 10;
    public static final int PETICION_TALLER_MANUAL = 7;
    public static final int PETICION_TIPO_SINIESTRO = 1;
    public static final String PIN_CLOUD = "sha1/5D+aTgp48K1y72XoS+zZ90lWQYA=";
    public static final String PREFIJO_TELF_ESPAÑA = "0034";
    public static final String PROTOCOLO_WEB = "https:";
    public static final int SELECCIONA_FECHA_ACTUAL = 2;
    /**
     * Log tags passed to the Log wrapper; android.util.Log.isLoggable rejects tags longer than 23
     * characters on older Android releases, and these stay well under that.
     */
    public static final String TAG_API = "MGSApi";
    public static final String TAG_AUTOGUARDIAN = "MGSAg";
    public static final String TAG_DEFAULT = "MGS";
    public static final String TAG_GA = "MGS_GA";
    public static final String TAG_VIAJES = "MGSViajes";
    /**
     * Measured in seconds, not milliseconds.
     */
    public static final int TIMEOUT_SECONDS_HTTP = 25;
    public static final String URL_CLOUD = "app.example";
}
