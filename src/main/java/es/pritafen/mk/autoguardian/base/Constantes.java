/*
 * Shared constants for the device link: command bytes and strings to send, codes expected back,
 * timing and retry settings, device configuration values, and fixed log and state texts. As
 * interface fields they are implicitly public static final, so implementing or importing
 * Constantes exposes them directly.
 */
package es.pritafen.mk.autoguardian.base;

import java.util.Arrays;
import java.util.List;

public interface Constantes {

    /*************************** ENVIOS ********************************************************************************************************/

    String PREAMBULO_ENVIOS = "MGS";
    String ENVIO_STRING_BOOT = "CARGA";
    String ENVIO_STRING_RESET = "RESET";
    String ENVIO_STRING_TEST = "TEST";
    /**
     * The cast is needed because 0xAA is 170, above the signed byte maximum of 127. The stored
     * value is -86, and the other hex bytes above 0x7F are handled the same way.
     */
    byte ENVIO_BYTE_CONFIRMACION = (byte) 0xAA;
    byte ENVIO_BYTE_HELLO = (byte) 0xFF;
    byte ENVIO_BYTE_NO_CONFIRMACION = (byte) 0xDD;
    byte ENVIO_ERROR = (byte) 0xEE;
    byte ENVIO_PARAMETROS = (byte) 0xBB;
    byte ENVIO_CALIBRATE = (byte) 0xCC;
    byte ENVIO_GET_DATOS_FABRICA = (byte) 0xDD;
    /**
     * ENVIO_GET_DATOS_BATERIA holds the same value as RECIBO_BATERIA further down.
     */
    byte ENVIO_GET_DATOS_BATERIA = (byte) 0xBA;
    /**
     * Three-byte command, each byte being the same value as ENVIO_BYTE_CONFIRMACION.
     */
    byte[] ENVIO_SOLICITUD_LINIA_BOOT = new byte[]{ (byte) 0xAA, (byte) 0xAA, (byte) 0xAA};

/******************************** RECIBOS ******************************************************************************************************/

    byte RECIBO_FINAL_BOOT = (byte) 0x66;
    byte RECIBO_FINAL_LINEA_BOOT = (byte) 0x55;
    /**
     * These three are raw bytes, while the state codes below are chars.
     */
    byte RECIBO_EOT = (byte) 0x04;

    char RECIBO_ESTADO_AG_BOOT = 'B';
    char RECIBO_ESTADO_AG_HELLO = 'H';
    char RECIBO_ESTADO_AG_READY = 'P';
    char RECIBO_ESTAS_VIVO = 'T';
    char RECIBO_ESTADO_AG_XOC = 'X';
    char RECIBO_ESTADO_ERROR = 'E';
    char RECIBO_ERROR = 'E';
    char RECIBO_OKEY = 'O';
    byte RECIBO_BATERIA = (byte) 0xBA;
    byte RECIBO_BATERIA_BYTE_NULO = (byte) 0xFF;


    /******************************** INFORMATIVO, y DE TACTICA ******************************************************************************************************/

    String STRINGS_ENCODING = "UTF-8";

    String NOMBRE_DISPOSITIVOS_BLE = "AutoGuardian";
    int LONGITUD_DIRECCION_MAC = 12;
    int LONGITUD_NUMERO_SERIE_AG = 9;

    int REINTENTOS_CONEXION = 2;
    /**
     * 12 * 1000 = 12000 ms.
     */
    int MILLIS_TIMEOUT_BLUETOOTH = 12 * 1000;             // 12 segundos
    int MILLIS_PARA_CONECTAR_EN_REINTENTO = 1000;
    int MILLIS_PARA_CONECTAR_DESPUES_DE_RESET = 5000;

    /**
     * The configuration array below has 30 entries, equal to TAMANO_TOTAL_CONSTANTES_AG. With 15
     * per package that makes two groups of 15.
     */
    int TAMANO_PAQUETE_CONSTANTES_AG = 15;
    int TAMANO_TOTAL_CONSTANTES_AG = 30;
    // Parametros de configuracion del dispositivo
    byte[] CONSTANTES_AUTO_GUARDIAN = {
            60,      // PARAM 1
            75,      // PARAM 2
            5,       // PARAM 3
            5,       // PARAM 4
            4,       // PARAM 5
            5,       // PARAM 6
            100,     // PARAM 7
            15,      // PARAM 8
            120,     // PARAM 9
            15,      // PARAM 10
            50,      // PARAM 11
            3,       // PARAM 12
            15,      // PARAM 13
            0,       // PARAM 14
            5,       // PARAM 15
            4,       // PARAM 16
            7,       // PARAM 17
            0,       // PARAM 18
            0,       // PARAM 19
            0,       // PARAM 20
            0,       // PARAM 21
            0,       // PARAM 22
            0,       // PARAM 23
            0,       // PARAM 24
            0,       // PARAM 25
            0,       // PARAM 26
            0,       // PARAM 27
            0,       // PARAM 28
            0,       // PARAM 29
            0        // PARAM 30
    };

    String VERSION_AG_SIN_DATOS_FABRICA_STARTS_WITH = "AUTOAL";
    /**
     * "AUTOAL" is listed both here and in VERSION_AG_SIN_DATOS_FABRICA_STARTS_WITH.
     */
    List<String> VERSIONES_AG_SIN_DATOS_BATERIA_STARTS_WITH = Arrays.asList("AUTOAL", "BUTOAL");
    int MILLIS_DE_ESPERA_EN_ENVIOS_BOOT = 100;
    int MILLIS_DE_ESPERA_EN_BOOT = 500;
    int MILLIS_DE_ESPERA_EN_TEST = 500;
    /**
     * Given as a whole-number percentage, so 70 means 70 %.
     */
    int PORCENTAJE_CONEXIONS_VALIDAS_TEST = 70;   // A partir de 70%, dispositivo bueno
    /**
     * 7 * 1000 = 7000 ms.
     */
    int MILLIS_INTERVALO_EVENTO_PRECIPITADO = 7 * 1000; // Milisegundos que se considera un evento se ha enviado precipitadamente

    /******************************** DEBUG e INFO ******************************************************************************************************/

    String DEBUG_TAG = "mgsautoguardian";
    /**
     * The state and error texts are plain Spanish strings passed to callers as-is.
     */
    String STATE_DISPOSITIVO_ENCONTRADO = "Se ha encontrado un dispositivo";
    String STATE_DISPOSITIVO_NO_ENCONTRADO = "No se ha encontrado un dispositivo AG";
    String STATE_CONECTADO = "Dispositivo conectado";
    String STATE_DESCONECTADO = "Dispositivo desconectado";
    String STATE_NECESITA_ACTUALIZAR = "El dispositivo esta en modo bootloader, necesita actualizacon";
    String STATE_TEST_OK = "Test del dispositivo realizado con exito";
    String STATE_READY_FOR_CALIBRATE = "El dispositivo esta a la espera de calibrarse";
    String INFO_ENVIANDO_EVENTO = "Se empieza a enviar un evento de colision";
    String ERROR_GENERICO = "Error del dispositivo: envia E";
    String ERROR_ESTADO_E = "Dispositivo devuelve estado E";
    String ERROR_CALIBRADO = "Error de calibrado";
    String ERROR_TEST = "Error en el test del dispositivo";
    String ERROR_COLOCADO_OTRO_VEHICULO = "Evento precipitado";

}
