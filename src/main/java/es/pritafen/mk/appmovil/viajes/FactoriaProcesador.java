/*
 * Builds one result processor per incoming intent, handing each the same configuration and the
 * same detection cache, so detections accumulate across intents.
 */
package es.pritafen.mk.appmovil.viajes;

import android.content.Intent;

import es.pritafen.mk.appmovil.conf.Configuracion;

public class FactoriaProcesador {
    private Configuracion mConfiguracion;
    private SlotDeteccion.Cache mCacheDeteccion;

    public FactoriaProcesador(Configuracion configuracion, SlotDeteccion.Cache cacheDeteccion) {
        mConfiguracion = configuracion;
        mCacheDeteccion = cacheDeteccion;
    }

    public ProcesadorResultados nuevosResultados(Intent intent) {
        return new ProcesadorResultadosGooglePlay(intent, mConfiguracion, mCacheDeteccion);
    }
}
