/*
 * Starts activity-recognition updates as a background task; it is the counterpart of
 * Desinstalador. It needs the ACTIVITY_RECOGNITION permission, connects the inherited API client
 * synchronously, and requests updates at the configured interval through the factory's pending
 * intent. Only a successful status stores true. Having no permission, a failed connection or a
 * failed status all leave the stored value untouched.
 */
package es.pritafen.mk.appmovil.viajes;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.conf.Configuracion;

import java.util.concurrent.TimeUnit;

class Instalador extends TareaBase {
    private Configuracion configuracion;
    Instalador(Context context, ServicioTrackingViaje.PendingIntentFactoria pendingIntentFactoria, Configuracion configuracion, SharedPreferences preferencias) {
        super(context, pendingIntentFactoria, preferencias);
        this.configuracion = configuracion;
    }

    @Override
    public void run() {
        // Without the permission the task returns silently: updates are never requested and
        // nothing is logged.
        final int permission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACTIVITY_RECOGNITION);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            ConnectionResult cres = apiClient.blockingConnect();
            if (cres.isSuccess()) {
                PendingIntent pendingIntent = factoria.pendingIntentALLamar(appContext);
                PendingResult<Status> res = ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates (apiClient, configuracion.getMillisegundosDeteccionActividad(), pendingIntent);
                // Waits at most 25 seconds. A timeout yields a non-success status, which is logged
                // as an error below.
                Status st = res.await(25, TimeUnit.SECONDS);
                if (!st.isSuccess()) {
                    Log.e("MGS", "Error al arrancar acivityrecognition!: " + st.getStatusMessage());
                } else {
                    storeValue (true);
                }
            }
        }
    }
}
