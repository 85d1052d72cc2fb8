package es.pritafen.mk.appmovil.viajes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Cache FIFO simple que nos indica si tras
 * introducir un nuevo elemento hemos llegado al tamaño concreto
 * si es el caso nos devolvera los datos, si no, null
 *
 */
public class BufferCache<T> {
    private LinkedList<T> mData;
    private int mCapacity;


    public BufferCache(int capacity) {
        mCapacity = capacity;
        mData = new LinkedList<>();
    }

    protected BufferCache() {
        mData = new LinkedList<>();
        mCapacity = 0;
    }

    /**
     * Drops the oldest elements first so the new one fits. It returns a copy only when the size
     * equals the capacity, otherwise null. With capacity 3, the third add and every later add
     * return the last three elements.
     */
    public List<T> addAndGet(T elem) {
        ensureCapacity(1);
        mData.offer(elem);
        return mCapacity != mData.size() ? null : new ArrayList<>(mData);
    }

    public int getCapacity() {
        return mCapacity;
    }

    /**
     * The reserved room is clamped to the range 0 to capacity, then head elements are polled until
     * size plus that room fits.
     */
    private void ensureCapacity(int augment) {
        int max = getCapacity ();
        augment = Math.max (augment, 0);
        augment = Math.min (augment, max);

        while (mData.size() + augment > max) {
            mData.poll();
        }
    }

    public void setCapacity(int capacity) {
        setCapacity (capacity, true);
    }

    protected void setCapacity(int capacity, boolean resize) {
        // Any capacity below 1 is raised to 1.
        mCapacity = Math.max(1, capacity);
        if (resize) {
            ensureCapacity(0);
        }
    }

    public int getSize() {
        return mData == null ? 0 : mData.size ();
    }

}
