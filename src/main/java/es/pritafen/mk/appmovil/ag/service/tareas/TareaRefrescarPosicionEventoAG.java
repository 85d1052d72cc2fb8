/*
 * A one-off task that, a few minutes after a relevant event, gets a fresh location and sends a new
 * event for the device if it has moved far enough. programarTarea packs the MAC and a "lat;lng"
 * string of the earlier location into the extras. onRunTask unpacks them, stores the earlier
 * location in locationAnterior and looks up the device. enviaEventWebService then blocks on an Rx
 * chain that fetches the location, compares distances and sends. If no location can be obtained,
 * an event is sent with coordinates 0,0.
 */
package es.pritafen.mk.appmovil.ag.service.tareas;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaEventoAG;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.utils.FechasUtils;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TareaRefrescarPosicionEventoAG extends GcmTaskService {

    private static final String DEBUG_TAG = "TaskRefreshPosicionAG";
    public static final String TAG_TAREA = "refrescarPosicionTask";
    public static final String EXTRA_LOCATION = "localizacion";
    public static final String EXTRA_MAC = "mac";

    /**
     * programarTarea joins the coordinates with this separator and inicializaLocationanterior
     * splits them. For example, 41.38 and 2.17 become "41.38;2.17".
     */
    public static final String Separator_LatLong = ";";

    /**
     * Set on each run before enviaEventWebService reads it in the distance check.
     */
    private Location locationAnterior;

    @Override
    public int onRunTask(TaskParams taskParams) {

        Log.d(DEBUG_TAG, "Se ejecuta la tarea de refresco");

        // programarTarea writes this extra under the literal "mac", which equals EXTRA_MAC.
        String mac = taskParams.getExtras().getString(EXTRA_MAC);

        String latLong = taskParams.getExtras().getString(EXTRA_LOCATION);

        // Must run before enviaEventWebService, because the distance comparison uses
        // locationAnterior. The extra must contain the separator, or indexing the split result
        // throws.
        inicializaLocationanterior(latLong);

        AutoGuardian ag;
        ag = App.globales(getApplicationContext()).controladorDispositivos().getAG(mac);

        // The boolean result is not used; the task returns 0 whether or not anything was sent.
        if (ag != null)
            enviaEventWebService(ag);

        return 0;
    }

    private void inicializaLocationanterior(String latLong){
        String latitud = latLong.split(Separator_LatLong)[0];
        String longitud = latLong.split(Separator_LatLong)[1];
        locationAnterior = new Location("");
        locationAnterior.setLatitude(Double.valueOf(latitud));
        locationAnterior.setLongitude(Double.valueOf(longitud));
    }

    private boolean enviaEventWebService(final AutoGuardian ag) {
        final Context context = getApplicationContext();
        LocationHelper locationHelper = App.globales(context).locationHelper();

        try {
            // first takes the first non-null location, and timeout fails the stream if none
            // arrives within 20 seconds.
            return locationHelper.getLocation().first(new Func1<Location, Boolean>() {
                @Override
                public Boolean call(Location location) {
                    return location != null;
                }
            }).timeout(20, TimeUnit.SECONDS).onErrorResumeNext(new Func1<Throwable, Observable<? extends Location>>() {
                @Override
                public Observable<? extends Location> call(Throwable throwable) {
                    // A timeout, a missing permission, or a stream that completes with no non-null
                    // location (first signals NoSuchElementException) become a null location. Any
                    // other error propagates to the catch below.
                    if ((throwable instanceof TimeoutException
                            || throwable instanceof LocationHelper.NoPermissionError
                            || throwable instanceof NoSuchElementException)) {
                        return Observable.just(null);
                    } else {
                        return Observable.error(throwable);
                    }
                }
            }).defaultIfEmpty(null).flatMap(new Func1<Location, Observable<RespuestaEventoAG.DatosEvento>>() {
                @Override
                public Observable<RespuestaEventoAG.DatosEvento> call(Location location) {


                    if (location == null) {
                        return getDatosEventoObservable(ag, null);
                    }
                    // Distance is in metres. For example, with a configured 200, a move of 250
                    // sends an event and a move of 150 does not.
                    float distanciaMetros = location.distanceTo(locationAnterior);
                    Log.d(DEBUG_TAG, "La distancia calculada respecte l'event rellevant enviat es " + distanciaMetros);

                    int distanciaMetrosConfig = AgPrefsManagerSingleton.getInstance(getApplicationContext()).getDistanciaEventoRelevante();

                    if (distanciaMetros > distanciaMetrosConfig){
                        Log.d(DEBUG_TAG, "La distancia s'ha superat en demanar refresc de posicio");
                        return getDatosEventoObservable(ag, location);
                    }
                    Log.d(DEBUG_TAG, "La distancia no s'ha superat en demanar refresc de posicio");
                    // No event is sent when the device stayed within the configured distance.
                    return null;
                }
            }).map(new Func1<RespuestaEventoAG.DatosEvento, Boolean>() {
                @Override
                public Boolean call(RespuestaEventoAG.DatosEvento datosEvento) {
                    return true;
                }
            })
                .subscribeOn(Schedulers.io())
                .toBlocking().single();

        } catch (Throwable throwable) {
            Log.d(DEBUG_TAG, "Error enviando evento: " + throwable);
            return false;
        }
    }

    private Observable<RespuestaEventoAG.DatosEvento> getDatosEventoObservable(AutoGuardian ag, Location location){
        App.globales(getApplicationContext()).adaptadorServicio();

        // Coordinates 0,0 stand for an unknown location.
        Geolocalizacion geolocalizacion = location == null ? new Geolocalizacion(0, 0) :
                new Geolocalizacion(location.getLatitude(), location.getLongitude());

        Vehiculo vehiculo =
                App.globales(getApplicationContext()).managerDeVehiculos().getVehiculo(ag.getVehiculo().getId());

        String version = AgPrefsManagerSingleton.getInstance(getApplicationContext()).getVersion();

        return App.globales(getApplicationContext()).adaptadorServicio()
                .enviarEventoAG(ag, geolocalizacion, createEmptyFile(), version,
                        true, vehiculo.getMatricula(), FechasUtils.getFechaActualCET());
    }

    private File createEmptyFile() {
        // The file has a fixed name in the app's files directory and is reused across runs. If
        // creation fails, the error is only printed and the file is still returned.
        File file = new File(getApplicationContext().getFilesDir(), "emptyFile.txt");
        try {
            if(!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * lastLocationKnow must not be null, because its coordinates are read to build the extra.
     */
    public static void programarTarea(Context context, String mac, Location lastLocationKnow) {
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("mac", mac);
        bundle.putString(EXTRA_LOCATION, lastLocationKnow.getLatitude()
                + Separator_LatLong + lastLocationKnow.getLongitude());

        // The task runs 5 to 7 minutes (300 to 420 seconds) after scheduling and needs a
        // connection. setPersisted is not called here.
        OneoffTask task = new OneoffTask.Builder()
                .setService(TareaRefrescarPosicionEventoAG.class)
                .setTag(TAG_TAREA)
                .setExecutionWindow(60 * 5, 60 * 7)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setExtras(bundle)
                .build();

        gcmNetworkManager.schedule(task);
    }
}
