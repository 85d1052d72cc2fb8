package es.pritafen.mk.autoguardian.comunicacionEstados;

import es.pritafen.mk.autoguardian.entity.DatosBateria;
import es.pritafen.mk.autoguardian.entity.DatosFabricacionAG;
import es.pritafen.mk.autoguardian.entity.MgsAutoGuardian;

/**
 * Most callbacks arrive synchronously inside state changes. The delayed "Dispositivo conectado"
 * notice arrives from a background thread.
 */
public interface IFactoriaComunicacionEstados {

    /**
     *
     * @param estado
     * @param mgsAutoGuardian var del dispositiu que a fet posible que canvi l'estat
     */
    void conectionState(String estado, MgsAutoGuardian mgsAutoGuardian);

    /**
     *
     * @param tipo descripcion del error
     * @param resultado info del error
     */
    void errorNoEsperado(String tipo, String resultado);

    void datosBateria(DatosBateria datosBateria);

    /**
     * Procesarem els eventos
     * @param evento
     */
    void nuevoEvento(byte[] evento);

    /**
     * Notifiquem el progres de la tasca de flashejar
     * @param bloque
     * @param total
     */
    void progressoBootloader(int bloque, int total);

    /**
     * retornem les dades de fabricacio
     * @param datos
     */
    void datosFabricacion(DatosFabricacionAG datos);

    /**
     * cadena de text
     * @param info
     */
    void debug(String info);

    /**
     * Informació contingt en una trama de información
     * @param info cadena que el dispositiu a enviat pel bluetooth en una trama info
     */
    void informacion(String info);
}
