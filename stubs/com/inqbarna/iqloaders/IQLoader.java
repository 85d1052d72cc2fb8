/*
 * Stand-in for the outside iqloaders library (no registry serves it): an AsyncTaskLoader that keeps
 * its last result, reloads when its content changes, and watches its data source (the subclass's
 * observer) from the first start until reset.
 */
package com.inqbarna.iqloaders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;

public abstract class IQLoader<T> extends AsyncTaskLoader<IQProvider<T>> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IQProvider<T> data;
    private boolean observando;

    public IQLoader(Context context) {
        super(context);
    }

    @Override
    public abstract IQProvider<T> loadInBackground();

    protected abstract void onRegisterDataObserver();

    protected abstract void onUnregisterDataObserver();

    @Override
    public void deliverResult(IQProvider<T> result) {
        if (isReset()) {
            return;
        }
        data = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        if (!observando) {
            onRegisterDataObserver();
            observando = true;
        }
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
        if (observando) {
            onUnregisterDataObserver();
            observando = false;
        }
    }

    /** Data sources may report changes from any thread; the loader handles them on the main one. */
    @Override
    public void onContentChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onContentChanged();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IQLoader.super.onContentChanged();
                }
            });
        }
    }
}
