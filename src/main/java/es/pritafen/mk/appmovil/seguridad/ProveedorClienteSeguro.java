/*
 * Supplies Retrofit with one cached OkHttp-based client whose certificate pinning can be switched
 * on and off, with the switch stored in SharedPreferences. The preferences arrive through a
 * future; until it completes, pinning counts as on, and enciende and apaga block on a latch until
 * it does. Each switch and each SSL failure drops the cached client, so the next get builds a new
 * one with the current setting. Every request passes through an interceptor that turns off HTTP
 * caching.
 */
package es.pritafen.mk.appmovil.seguridad;

import android.content.SharedPreferences;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.Log;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit.client.Client;
import retrofit.client.OkClient;

/**
 * Cliente HTTP que permite activar y desactivar el pinneo SSL
 */
class ProveedorClienteSeguro implements Client.Provider, AppPinControl {
    /**
     * Key of the stored flag; a missing key reads as true.
     */
    private interface Prefs {
        String PinHabilitado = "pref-pin-activo";
    }

    private SharedPreferences sisPrefs;
    /**
     * Opened when the preferences future completes, whether or not it succeeds. enciende and apaga wait on it.
     */
    private CountDownLatch sync = new CountDownLatch(1);
    private Client actual;
    private boolean pinHabilitado = true;

    ProveedorClienteSeguro(
        ListenableFuture<SharedPreferences> sisPref
    ) {
        // directExecutor runs the callback on the thread that completes the future, or right here
        // in the constructor if the future is already done.
        Futures.addCallback(sisPref, new FutureCallback<SharedPreferences>() {
            @Override
            public void onSuccess(SharedPreferences result) {
                cuandoPreferenciasListas(result);
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure sisPrefs stays null: the latch still opens so enciende and apaga do
                // not block forever, pinning keeps its in-memory value, and nothing is persisted.
                Log.e("MGS", "Error obteniendo prefs de sistema", t);
                sync.countDown();
            }
        }, MoreExecutors.directExecutor());
    }

    private void cuandoPreferenciasListas(SharedPreferences result) {
        sisPrefs = result;
        // Opening the latch before taking the lock matters: enciende and apaga wait on the latch
        // while holding this object's lock, so counting down inside the synchronized block would
        // deadlock.
        sync.countDown();
        synchronized (this) {
            boolean pinActivo = sisPrefs.getBoolean(Prefs.PinHabilitado, true);
            // Example: a stored false while the field is still true sets the field false and drops
            // any client built meanwhile, so the next get builds one without a pinner.
            if (pinHabilitado != pinActivo) {
                pinHabilitado = pinActivo;
                reseteaCliente();
            }
        }
    }

    @Override
    public synchronized void enciende() {
        // sisPrefs, if it is ever set, is set before the latch opens, and guardaEnPrefs needs it.
        esperarPreferencias();
        // Only a real change is persisted and rebuilds the client; a repeated call does nothing.
        if (!pinHabilitado) {
            pinHabilitado = true;
            guardaEnPrefs();
            reseteaCliente();
        }
    }

    private void esperarPreferencias() {
        try {
            // If interrupted, this returns with the latch still closed and the caller carries on;
            // sisPrefs may then be null, and guardaEnPrefs skips the write.
            sync.await();
        } catch (InterruptedException e) {
            Log.e("MGS", "Error sincronizando prefs");
        }
    }

    private void guardaEnPrefs() {
        if (sisPrefs == null) {
            return;
        }
        // apply writes to disk asynchronously; the in-memory flag already holds the new value.
        sisPrefs
            .edit()
            .putBoolean(Prefs.PinHabilitado, pinHabilitado)
            .apply();
    }

    @Override
    public synchronized void apaga() {
        esperarPreferencias();
        if (pinHabilitado) {
            pinHabilitado = false;
            guardaEnPrefs();
            reseteaCliente();
        }
    }

    /**
     * Synchronized so the interceptor, running on a network thread, cannot clear actual while get
     * is assigning it; calls from enciende and apaga already hold the lock and re-enter.
     */
    private synchronized void reseteaCliente() {
        actual = null;
    }

    @Override
    public synchronized Client get() {
        if (actual == null) {
            actual = generarCliente();
        }
        return actual;
    }

    private Client generarCliente() {
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new FuerzaNoCacheInterceptor());

        // The pinner and disabled connection retry apply only while pinning is on; an unpinned
        // client keeps OkHttp's default retry.
        if (pinHabilitado) {
            CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();
            certificatePinnerBuilder.add("api.servicio.example", "sha1/5D+aTgp48K1y72XoS+zZ90lWQYA=");    // hash clave publica
            CertificatePinner certificatePinner = certificatePinnerBuilder.build();
            client.setCertificatePinner(certificatePinner);
            client.setRetryOnConnectionFailure(false);
        }
        // Timeouts are in seconds from Constantes and apply whether pinning is on or off.
        client.setConnectTimeout(Constantes.TIMEOUT_SECONDS_HTTP, TimeUnit.SECONDS);
        client.setReadTimeout(Constantes.TIMEOUT_SECONDS_HTTP, TimeUnit.SECONDS);
        client.setWriteTimeout(Constantes.TIMEOUT_SECONDS_HTTP, TimeUnit.SECONDS);
        // OkClient adapts the OkHttp client to Retrofit's Client interface.
        return new OkClient(client);
    }

    /**
     * An inner, non-static class, so it can clear the outer instance's cached client.
     */
    private class FuerzaNoCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            try {
                Request originalRequest = chain.request();
                // no-cache makes any cached copy be revalidated with the server, and no-store
                // keeps the response out of the cache.
                Response response = chain.proceed(originalRequest.newBuilder()
                    .cacheControl(new CacheControl.Builder().noCache().noStore().build())
                    .build());
                return response;
            } catch (IOException e) {
                if (e instanceof SSLPeerUnverifiedException || e instanceof SSLHandshakeException ) {
                    //Ante un certificado no válido forzamos un nuevo cliente
                    reseteaCliente();
                }
                // Rethrowing after the reset lets the caller still see the SSL failure; only the
                // next get uses a fresh client.
                throw e;
            }
        }

    }
}
