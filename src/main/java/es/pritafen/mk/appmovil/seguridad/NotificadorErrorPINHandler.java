/*
 * Retrofit error hook that inspects the cause of each failed call and, when it looks like a
 * certificate pin or TLS handshake failure, sends a local broadcast with action CAUSA_PIN_FALLIDO
 * and category ALERTA_SEGURIDAD. The error is always returned unchanged, so callers get the same
 * RetrofitError either way.
 */
package es.pritafen.mk.appmovil.seguridad;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Interceptor de excepcion de seguridad SSL con detección de PIN fallido
 */
class NotificadorErrorPINHandler implements ErrorHandler {
    private LocalBroadcastManager broadcastManager;

    NotificadorErrorPINHandler(Context context){
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public Throwable handleError(RetrofitError re) {
        boolean causaPinning = false;
        if (re.getCause() instanceof SSLPeerUnverifiedException) {
            String msg = ((SSLPeerUnverifiedException) re.getCause()).getMessage();
            // OkHttp's certificate pinner reports a mismatch as SSLPeerUnverifiedException with
            // this message prefix; other peer verification failures send no broadcast.
            if (msg.startsWith("Certificate pinning failure")) {
                causaPinning = true;
            }
        } else if (re.getCause() instanceof SSLHandshakeException) {
            causaPinning = true;
        }
        if (causaPinning) {
            notificacionPinFallido();
        }
        return re;
    }

    private void notificacionPinFallido() {
        Intent intent = new Intent(AvisoSeguridad.CAUSA_PIN_FALLIDO);
        intent.addCategory(AvisoSeguridad.ALERTA_SEGURIDAD);
        broadcastManager.sendBroadcast(intent);
    }
}
