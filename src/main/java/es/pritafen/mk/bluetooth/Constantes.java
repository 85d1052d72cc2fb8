/*
 * Shared settings for the BLE transport: scan length in milliseconds, the logcat tag, the service,
 * characteristic and descriptor UUIDs for the two supported module types, and the largest payload
 * that gets sent.
 */
package es.pritafen.mk.bluetooth;

interface Constantes {

    int SEARCH_TIME = 5000;
    String DEBUG_TAG = "mgsbluetooth";

    String UUID_SERVICIO_ESCRITURA = "49535343-FE7D-4AE5-8FA9-9FAFD205E455";
    String UUID_SERVICIO_LECTURA = "49535343-FE7D-4AE5-8FA9-9FAFD205E455";

    String UUID_CARACTERISTICA_ESCRITURA = "49535343-8841-43F4-A8D4-ECBE34729BB3";
    String UUID_CARACTERISTICA_LECTURA = "49535343-1E4D-4BD9-BA61-23C647249616";

    String DESCRIPTOR_LECTURA_CON_NOTIFICACION_HABILITADA = "00002902-0000-1000-8000-00805f9b34fb";

    String UUID_SERVICIO_ESCRITURA_BEACON = "0000FFB0-0000-1000-8000-00805F9B34FB";
    String UUID_SERVICIO_LECTURA_BEACON = "0000FFB0-0000-1000-8000-00805F9B34FB";

    String UUID_CARACTERISTICA_ESCRITURA_BEACON = "0000FFB2-0000-1000-8000-00805F9B34FB";
    String UUID_CARACTERISTICA_LECTURA_BEACON = "0000FFB2-0000-1000-8000-00805F9B34FB";

    /**
     * sendByteArray writes only arrays of at most this many bytes.
     */
    int TAMANO_MAX_PAQUETE_BLE = 20;

}
