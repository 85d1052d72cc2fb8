/*
 * Decides the tracking service's next action from one activity-recognition intent. The constructor
 * extracts the result and reads the vehicle confidence threshold from configuration.
 * resuelveSiguienteEstado adds the most probable activity to the shared detection cache. Once the
 * cache returns a non-null list, it maps the current state and the activity to an action. Outside
 * ON and PARADA_PROGRAMADA, a trip starts only when every cached detection is a vehicle at or
 * above that threshold.
 */
package es.pritafen.mk.appmovil.viajes;

import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.conf.Configuracion;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

class ProcesadorResultadosGooglePlay implements ProcesadorResultados {

    private final SlotDeteccion.Cache mCacheDeteccion;

    private final ActivityRecognitionResult resultado;
    private final int UMBRAL_CONFIANZA_VEHICULO;

    /**
     * Confidence a foot or bicycle detection needs to stop the trip outright instead of scheduling
     * a stop.
     */
    private static final int UMBRAL_STOP_ACTIVITY = 55;

    ProcesadorResultadosGooglePlay(Intent intent, Configuracion config, SlotDeteccion.Cache cache) {
        mCacheDeteccion = cache;

        resultado = ActivityRecognitionResult.extractResult(intent);
        UMBRAL_CONFIANZA_VEHICULO = (int) config.getUmbralDeteccion();
    }

    @Override
    public @AccionServicio
    int resuelveSiguienteEstado(int estadoActual) {

        if (resultado != null) {
            DetectedActivity activity = resultado.getMostProbableActivity();
            int nativaDeteccion = (activity != null) ? activity.getType()
                    : DetectedActivity.UNKNOWN;
            // Tilting and unknown detections return before the cache is touched, so they never
            // count toward the cached window.
            if (nativaDeteccion == DetectedActivity.TILTING) {
                return SIN_CAMBIOS;
            }
            if (nativaDeteccion == DetectedActivity.UNKNOWN) {
                return SIN_CAMBIOS;
            }

            List<SlotDeteccion> cacheDeteccion
                    = mCacheDeteccion.addAndGet(new SlotDeteccion(DateTime.now(TimeZone.getDefault()), activity));
            // A null list means the cache has not produced a window yet, so this detection leads
            // to no decision.
            if (cacheDeteccion == null) {
                return SIN_CAMBIOS;
            }

            int confianza = activity.getConfidence();
            switch (estadoActual) {
                case ON: {
                    switch (nativaDeteccion) {
                        case DetectedActivity.ON_BICYCLE:
                        case DetectedActivity.ON_FOOT: {
                            // While ON, foot or bicycle at confidence 55 or more turns the service
                            // off, while 54 only schedules a stop. Any other non-vehicle activity
                            // also schedules a stop.
                            return confianza >= UMBRAL_STOP_ACTIVITY ? OFF : PARADA_PROGRAMADA;
                        }
                        case DetectedActivity.IN_VEHICLE:
                            return SIN_CAMBIOS;
                        default:
                            return PARADA_PROGRAMADA;
                    }
                }

                // A scheduled stop resumes with a vehicle, ends with confident foot or bicycle,
                // and otherwise waits.
                case PARADA_PROGRAMADA: {
                    switch (nativaDeteccion) {
                        case DetectedActivity.ON_BICYCLE:
                        case DetectedActivity.ON_FOOT: {
                            return confianza >= UMBRAL_STOP_ACTIVITY ? OFF : SIN_CAMBIOS;
                        }
                        case DetectedActivity.IN_VEHICLE:
                            return ON;
                        default:
                            return SIN_CAMBIOS;
                    }
                }

                // For OFF, DESCONOCIDO or any other state, every cached slot must be a vehicle at
                // or above the configured threshold to turn ON.
                default: {
                    // ahora vemos la cache
                    return resuelveCache(cacheDeteccion, DetectedActivity.IN_VEHICLE, UMBRAL_CONFIANZA_VEHICULO, 0) ? ON : SIN_CAMBIOS;
                }
            }
        } else {
            Log.e("MGSViajes", "NO ACTIVITY RECOGNIZED... todo sigue igual, pero finalizar este");
            // A missing recognition result returns DESCONOCIDO, which is distinct from
            // SIN_CAMBIOS.
            return DESCONOCIDO;
        }
    }

    private boolean resuelveCache(List<SlotDeteccion> cache, int type, int confianza, int desde) {

        // Clamps desde to 0..size-1; for example, desde 5 on a 3-element list starts at index 2.
        // An empty list gives index 0, the loop never runs, and the result is true.
        desde = Math.max(Math.min(cache.size() - 1, desde), 0);
        boolean cumple = true;
        for (int i = desde; i < cache.size() && cumple; i++) {
            DetectedActivity act = cache.get(i).getDetectedActivity();
            int ntype = act.getType();
            int nc = act.getConfidence();

            // The first failing slot ends the loop. cumple stays true only if every slot from
            // desde onward matches both the type and the minimum confidence.
            cumple &= (ntype == type && nc >= confianza);
        }

        return cumple;
    }
}
