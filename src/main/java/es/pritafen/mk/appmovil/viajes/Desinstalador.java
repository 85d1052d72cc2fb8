/*
 * Stops activity-recognition updates as a background task. It connects the inherited API client
 * synchronously, removes updates for the pending intent the factory builds, and stores false only
 * when removal succeeds within 25 seconds.
 */
package es.pritafen.mk.appmovil.viajes;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;

import java.util.concurrent.TimeUnit;

class Desinstalador extends TareaBase {

    Desinstalador(Context context, ServicioTrackingViaje.PendingIntentFactoria pendingIntentFactoria, SharedPreferences preferencias) {
        super(context, pendingIntentFactoria, preferencias);
    }

    @Override
    public void run() {
        // Blocks until connected. If connecting fails, the method returns without removing
        // anything and the stored value is left as it was.
        ConnectionResult con = apiClient.blockingConnect ();
        if (con.isSuccess ()) {
            PendingIntent pendingIntent = factoria.pendingIntentALLamar(appContext);
            PendingResult<Status> res = ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates (apiClient, pendingIntent);
            Status st = res.await (25, TimeUnit.SECONDS);
            if (st.isSuccess ()) {
                storeValue(false);
            }
        }
    }
}
