/*
 * Decides whether a new event is "historic", meaning it happened both soon after and near the last
 * relevant event. The date and location of that event are stored in AgPrefsManagerSingleton.
 * anotarNuevoEventoRelevante records the current time and the given location, and
 * isEventoHistorico compares against them. An event is historic only when a previous date exists
 * and neither the time threshold nor the DistanciasGps distance threshold has been exceeded.
 */
package es.pritafen.mk.appmovil.ag.gestores;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.ag.utils.DistanciasGps;
import es.pritafen.mk.appmovil.utils.FechasUtils;

import java.util.Date;

public class GestorHistorico {

    private static final String DEBUG_TAG = "GestorHistorico";
    private Context context;

    public GestorHistorico(Context context){
        this.context = context;
    }

    public boolean isEventoHistorico(){
        return isHistorico();
    }

    public void anotarNuevoEventoRelevante(Location location){
        guardarFechaUltimoEventoRelevante();
        guardarLocalizacionUltimEventoRelevante(location);
    }

    private boolean isHistorico(){
        boolean esHistorico;
        // Before any relevant event has been recorded, nothing is historic and the location is
        // never read.
        if (obtenerFechaUltimoEventoRelevante() == null) {
            esHistorico = false;
        } else {
            // Exceeding either the time or the distance threshold is enough to make the event
            // non-historic.
            esHistorico = !isDiferenciaTiempoRelevantesSuperada() && !isDiferenciaLocalizacionRelevantesSuperada();
            if(esHistorico) Log.d(DEBUG_TAG, "Diferencia de temps i distancia de l'ultim event rellevant KO");
        }
        return esHistorico;
    }

    private boolean isDiferenciaTiempoRelevantesSuperada(){
        boolean tiempoSuperado;
        // Elapsed whole seconds since the stored date. The cast to int truncates, and would
        // overflow only for gaps of about 68 years.
        int diffTiempo = (int)((FechasUtils.getFechaActual().getTime() - obtenerFechaUltimoEventoRelevante().getTime()) / 1000);
        // The threshold must be strictly exceeded. With a 10-minute setting, an event 540 seconds
        // later gives 540 > 600, which is false, so the time threshold is not passed. An event 601
        // seconds later passes it.
        if(diffTiempo > (obtnerMinutosParaNuevoEventoNoHistorico()*60)){
            tiempoSuperado = true;
        }else {
            tiempoSuperado = false;
        }
        Log.d(DEBUG_TAG, "Resultat de comprovaci\u00f3 de temps (interval->"+diffTiempo+"): "+ tiempoSuperado);
        return tiempoSuperado;
    }

    private boolean isDiferenciaLocalizacionRelevantesSuperada(){
        // The stored location is compared by DistanciasGps, which decides the distance and its
        // threshold.
        boolean distanciaSuperada = new DistanciasGps(context).isDistanciaSuperada(obtenerLocalizacioUltimoEventoRelevante());
        Log.d(DEBUG_TAG, "Resultat de comprovaci\u00f3 de distancia: "+distanciaSuperada);
        return distanciaSuperada;
    }

    private void guardarFechaUltimoEventoRelevante(){
        // Stored with getFechaActual, the same clock used by the time comparison, not the CET
        // variant.
        Date ahora = FechasUtils.getFechaActual();
        AgPrefsManagerSingleton.getInstance(context).setDataUltimoEventoRelevante(ahora);
    }

    private Date obtenerFechaUltimoEventoRelevante(){
        return AgPrefsManagerSingleton.getInstance(context).getDataUltimoEventoRelevante();
    }

    private void guardarLocalizacionUltimEventoRelevante(Location localizacion){
        AgPrefsManagerSingleton.getInstance(context).setLocalizacionUltimoEventoRelevante(localizacion);
    }

    private Location obtenerLocalizacioUltimoEventoRelevante(){
        return AgPrefsManagerSingleton.getInstance(context).getLocalizacionUltimoEventoRelevante();
    }

    private int obtnerMinutosParaNuevoEventoNoHistorico(){
        return AgPrefsManagerSingleton.getInstance(context).getTiempoMinutosEventoRelevante();
    }

}
