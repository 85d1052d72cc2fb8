/*
 * Pairs a detected activity with the time it was seen. Its nested Cache is a BufferCache of these
 * slots whose capacity is either given to the constructor or, when that is zero, read lazily from
 * the configuration's repetition count.
 */
package es.pritafen.mk.appmovil.viajes;

import com.google.android.gms.location.DetectedActivity;

import dagger.Lazy;

import es.pritafen.mk.appmovil.conf.Configuracion;

import hirondelle.date4j.DateTime;

/*
    Slot simple de detección: la actividad detectada junto al instante en que se detectó
 */
public class SlotDeteccion {

    private DateTime mTimestamp;

    private DetectedActivity mDetectedActivity;

    public SlotDeteccion(final DateTime timestamp, final DetectedActivity detectedActivity) {
        mTimestamp = timestamp;
        mDetectedActivity = detectedActivity;
    }

    public DateTime getTimestamp() {
        return mTimestamp;
    }

    public DetectedActivity getDetectedActivity() {
        return mDetectedActivity;
    }

    @Override
    public String toString() {
        // Formats the time as day/month plus hours, minutes, seconds and fraction, followed by the
        // activity's own string.
        return mTimestamp.format("DD/MM hh:mm:ss.ffff") + " " + mDetectedActivity;
    }

    public static class Cache extends BufferCache<SlotDeteccion> {

        private Lazy<Configuracion> mConfiguracionLazy;

        public Cache(int capacity) {
            super(capacity);
        }

        public Cache(Lazy<Configuracion> configuracionLazy) {
            super();
            mConfiguracionLazy = configuracionLazy;
        }

        // Sin capacidad fijada se toma de la configuración
        @Override
        public int getCapacity() {
            int capacity = super.getCapacity();
            if (capacity == 0) {
                setCapacity((int) mConfiguracionLazy.get().getNumRepeticiones(), false);
                capacity = super.getCapacity();
            }
            return capacity;
        }
    }
}
