package es.pritafen.mk.appmovil.conf;

/**
 * The time getters return milliseconds; the other two values are plain counts with no unit.
 */
public interface Configuracion {

    /**
     * Indica los milisegundos antes de podarse un viaje
     */
    long getMilisAntesDeAcabarViaje();

    /**
     * Indica los milisegundos de intervalo para la obtención de las posiciones de un viaje
     */
    long getMillisegundosIntervaloPosicion();

    /**
     * Indica los milisegundos de intervalo para la lectura de actividad
     */
    long getMillisegundosDeteccionActividad();

    /**
     * ConfiguracionImpl returns 2.
     */
    long getNumRepeticiones();

    /**
     * ConfiguracionImpl returns 70.
     */
    long getUmbralDeteccion();

}
