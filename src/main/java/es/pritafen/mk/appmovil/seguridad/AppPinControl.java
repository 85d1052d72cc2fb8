package es.pritafen.mk.appmovil.seguridad;

/**
 * Interfaz que permite gestionar el pinneo SSL de las conexiones retrofit de la aplicacion
 */
public interface AppPinControl {
    /**
     * Enciende el pinneo en todos los clientes HTTP
     */
    void enciende();

    /**
     * Apaga el pinneo en todos los clientes HTTP
     */
    void apaga();
}
