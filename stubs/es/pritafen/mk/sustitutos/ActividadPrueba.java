/*
 * Recognition here never reads sensors: an app gets updates only when a caller runs detecta(), and
 * each result holds one activity, where Play services can report several probable ones.
 */
package es.pritafen.mk.sustitutos;

/*
 * Plain stand-in for Play services' activity recognition, absent on these machines. The app's
 * requests (com.google.android.gms.location.ActivityRecognition stand-in) register its
 * PendingIntent here; detecta() delivers a detected activity to every registered PendingIntent as
 * Play services does, with an ActivityRecognitionResult in the intent. Its API's client needs no
 * Play services and connects at once.
 */

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.location.ActivityRecognitionApi;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ActividadPrueba {

    private static final String EXTRA_RESULTADO = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";
    private static final List<PendingIntent> registrados = new ArrayList<>();

    /** The PendingIntents the app has registered for updates. */
    public static synchronized List<PendingIntent> registrados() {
        return new ArrayList<>(registrados);
    }

    /** Delivers a detected activity (DetectedActivity.IN_VEHICLE...) with its confidence. */
    public static void detecta(Context context, int tipo, int confianza) throws PendingIntent.CanceledException {
        ActivityRecognitionResult resultado = new ActivityRecognitionResult(
                new DetectedActivity(tipo, confianza), System.currentTimeMillis(), SystemClock.elapsedRealtime());
        for (PendingIntent pi : registrados()) {
            pi.send(context, 0, new Intent().putExtra(EXTRA_RESULTADO, resultado));
        }
    }

    public static Api<Api.ApiOptions.NoOptions> api() {
        Api.ClientKey<Api.Client> clave = new Api.ClientKey<>();
        return new Api<>("ActivityRecognition.API", new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            @Override
            public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                          GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
                return cliente(new Handler(looper), callbacks);
            }
        }, clave);
    }

    public static ActivityRecognitionApi peticiones() {
        return (ActivityRecognitionApi) Proxy.newProxyInstance(ActividadPrueba.class.getClassLoader(),
                new Class<?>[]{ActivityRecognitionApi.class}, (yo, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) return objeto(yo, m, a);
                    // The last argument is taken as the PendingIntent, and the client and
                    // detection interval are ignored, so updates do not arrive at the requested
                    // rate; both request and removal first drop any earlier registration of the
                    // same PendingIntent.
                    PendingIntent pi = (PendingIntent) a[a.length - 1];
                    synchronized (ActividadPrueba.class) {
                        registrados.remove(pi);
                        if (m.getName().equals("requestActivityUpdates")) registrados.add(pi);
                    }
                    return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
                });
    }

    private static Api.Client cliente(final Handler hilo, final GoogleApiClient.ConnectionCallbacks conectado) {
        final boolean[] activo = {false};
        return (Api.Client) Proxy.newProxyInstance(ActividadPrueba.class.getClassLoader(),
                new Class<?>[]{Api.Client.class}, (yo, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) return objeto(yo, m, a);
                    switch (m.getName()) {
                        case "connect":
                            activo[0] = true;
                            Method informa = a[0].getClass().getMethod("onReportServiceBinding", ConnectionResult.class);
                            informa.setAccessible(true);
                            // Reported on the client's thread, as a bound service would be.
                            hilo.post(() -> {
                                try {
                                    informa.invoke(a[0], ConnectionResult.RESULT_SUCCESS);
                                } catch (ReflectiveOperationException e) {
                                    throw new IllegalStateException(e);
                                }
                            });
                            return null;
                        case "getRemoteService": hilo.post(() -> conectado.onConnected(null)); return null;
                        case "disconnect": activo[0] = false; return null;
                        case "isConnected": return activo[0];
                        case "getEndpointPackageName": return "es.pritafen.mk.sustitutos";
                    }
                    return MapaPrueba.porDefecto(m);
                });
    }

    private static Object objeto(Object yo, Method m, Object[] a) {
        switch (m.getName()) {
            case "equals": return yo == a[0];
            case "hashCode": return System.identityHashCode(yo);
            default: return "ActividadPrueba";
        }
    }
}
