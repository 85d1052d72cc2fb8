/*
 * Answers the Configuracion queries from fixed class constants, converting the minute and second
 * values to milliseconds with TimeUnit and returning the repeat count and detection threshold
 * unchanged.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.SharedPreferences;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.TimeUnit;

class ConfiguracionImpl implements Configuracion {

    private static final long UMBRAL_DETECCION = 70;
    /**
     * Time constants are in the unit their name gives and the getters convert them: 5 minutes
     * gives 300000 ms, 10 seconds gives 10000 ms and 60 seconds gives 60000 ms.
     */
    private static long MINUTOS_ANTES_DE_ACABAR_VIAJE = 5;
    private static final long NUM_REPETICIONES = 2;
    private static long SEGUNDOS_INTERVALO_DE_POSICION = 10;
    private static long SEGUNDOS_DETECCION_DE_ACTIVIDAD = 60;

    public ConfiguracionImpl(ListenableFuture<SharedPreferences> preferencesFuture)  {

    }

    @Override
    public long getMilisAntesDeAcabarViaje() {
        return TimeUnit.MINUTES.toMillis(MINUTOS_ANTES_DE_ACABAR_VIAJE);
    }

    @Override
    public long getMillisegundosIntervaloPosicion() {
        return TimeUnit.SECONDS.toMillis(SEGUNDOS_INTERVALO_DE_POSICION);
    }

    @Override
    public long getMillisegundosDeteccionActividad() {
        return TimeUnit.SECONDS.toMillis(SEGUNDOS_DETECCION_DE_ACTIVIDAD);
    }

    @Override
    public long getNumRepeticiones() {
        return NUM_REPETICIONES;
    }

    @Override
    public long getUmbralDeteccion() {
        return UMBRAL_DETECCION;
    }
}
