/*
 * Contract for turning one detection into the service's next action. The constants grouped by
 * AccionServicio are the only values the method may return for the current state.
 */
package es.pritafen.mk.appmovil.viajes;

import androidx.annotation.IntDef;

public interface ProcesadorResultados {
    @IntDef({DESCONOCIDO, ON, OFF, PARADA_PROGRAMADA, SIN_CAMBIOS})
    @interface AccionServicio {}

    static final int DESCONOCIDO = 0;
    static final int ON = 1;
    static final int OFF = 2;
    static final int PARADA_PROGRAMADA = 3;
    static final int SIN_CAMBIOS = 4;

    @AccionServicio
    int resuelveSiguienteEstado (int estadoActual);
}
