/*
 * Listener for HelperAutoGuardian. It receives connection state texts, raw event bytes, firmware
 * progress as part out of total, unexpected errors, manufacturing and battery data, and debug or
 * info text.
 */
package es.pritafen.mk.autoguardian.base;

import es.pritafen.mk.autoguardian.entity.DatosBateria;
import es.pritafen.mk.autoguardian.entity.DatosFabricacionAG;
import es.pritafen.mk.autoguardian.entity.MgsAutoGuardian;

public interface IHelperAutoGuardian {

    void conectionState(String state, MgsAutoGuardian mgsAutoGuardian);
    void nuevoEvento(byte[] event);
    void progressoBootloader(int part, int total);
    void errorNoEsperado(String originCriticError, String errorCode);
    void datosFabricacion(DatosFabricacionAG datosFabricacionAG);
    void datosBateria(DatosBateria datosBateria);
    void debug(String state);
    void informacion(String state);
}
