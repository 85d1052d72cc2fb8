/*
 * Classifies a crash data payload received from an AutoGuardian device as an accident or not.
 * isAccident writes the bytes to a file and first tries the web service. Each attempt waits up to
 * 20 seconds for a location and then blocks on the upload. If no attempt succeeds, it stores the
 * event as history, computes the result locally with CalculoManager and schedules
 * TareaEnviarEventoPendiente. Every result is written into the one shared Respuesta instance, and
 * resolvedBy records which path produced it. isAccident must run off the main thread because the
 * web attempt blocks.
 */
package es.pritafen.mk.appmovil.ag.gestores;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.util.Pair;

import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.ag.basedatos.dispositivos.ControladorDispositivos;
import es.pritafen.mk.appmovil.ag.service.tareas.TareaEnviarEventoPendiente;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaEventoAG;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.utils.FechasUtils;
import es.pritafen.mk.appmovil.utils.SystemUtils;
import es.pritafen.mk.ayuda.conduccion.calculo.CalculoManager;
import es.pritafen.mk.ayuda.conduccion.calculo.CalculoModulo;
import es.pritafen.mk.ayuda.conduccion.calculo.ConfigAtributos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GestorEvento {

    public static final String RESOLVED_BY_WEB = "Web";
    private static final String RESOLVED_BY_LIB = "Lib";
    private static final String DEBUG_TAG = "CalculEvent";
    /**
     * Total number of upload attempts, not extra retries: the loop in isAccident makes at most two
     * calls.
     */
    private static final int reintentosConexionWeb = 2;
    /**
     * Stays null until a result is produced, and otherwise keeps the value from the previous
     * resolved event.
     */
    private String resolvedBy = null;
    private final Context context;
    private final AdaptadorServicio adaptadorServicio;
    private final LocationHelper locationHelper;
    private Subscription subscripcionLocalizacion;
    /**
     * Written by the upload chain, where it may be null, and by guardarHistorico's success
     * callback.
     */
    private Location globalLocation;
    private ControladorDispositivos controladorDispositivos;

    /**
     * The same object is returned by every isAccident call, so a caller holding an earlier result
     * sees it overwritten.
     */
    private Respuesta respuesta;

    public GestorEvento(Context context) {
        this.context = context;
        App.ComponenteGlobal globales = App.globales(context);
        adaptadorServicio = globales.adaptadorServicio();
        locationHelper = globales.localizacionViajes();
        controladorDispositivos = globales.controladorDispositivos();
        respuesta = new Respuesta();
    }

    public Respuesta isAccident(final String origen, final String idDispositivo, final byte[] dades, boolean esExpress) {
        boolean isEnviado = false;

        // Ends any subscription opened by subscribeGps. The field is not cleared, so later calls
        // unsubscribe the same handle again.
        unSubscribeGps();

        File fichero = generaFitxer(dades);

        int intentos = 0;
        // A successful first attempt ends the loop, so a second upload happens only when the first
        // returns false.
        while (intentos < reintentosConexionWeb && !isEnviado) {
            isEnviado = enviaEventWebService(idDispositivo, fichero, esExpress);
            intentos++;
        }

        // guardarHistorico only subscribes and returns, so the local calculation runs while the
        // location for the stored event is still pending.
        if (!isEnviado) {
            guardarHistorico(idDispositivo, dades);
            calculaEventManual(origen, idDispositivo, fichero);
            TareaEnviarEventoPendiente.programarTarea(context);
        }

        return respuesta;

    }

    public String resueltoPor() {
        return resolvedBy;
    }

    /**
     * On IOException it returns a File with the relative path "mec" instead of null, so callers
     * always receive a non-null File.
     */
    public File generaFitxer(byte[] datos) {
        FileOutputStream outputStream;
        File fichero = null;

        try {
            String dir = context.getFilesDir().getAbsolutePath();
            String name = FechasUtils.getFechaActualCET() + " result.txt";
            fichero = new File(dir, name);

            outputStream = new FileOutputStream(fichero);

            outputStream.write(datos);

            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            Log.e(DEBUG_TAG, "Error inesperat al generar un fitxer de xoc");
            e.printStackTrace();
            fichero = new File("mec");
        }
        return fichero;
    }

    /**
     * The filter accepts every location and the onNext callback does nothing. The visible effect
     * is the stored handle that unSubscribeGps later cancels, and errors are only logged.
     */
    public void subscribeGps(Context context) {
        subscripcionLocalizacion = App.globales(context)
                .localizacionViajes()
                .getLocation()
                .filter(new Func1<Location, Boolean>() {
                    @Override
                    public Boolean call(Location location) {
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("MGS", "Error actualizando posicion GPS", throwable);
                    }
                });
    }

    private void unSubscribeGps() {
        if (subscripcionLocalizacion != null) {
            subscripcionLocalizacion.unsubscribe();
        }
    }

    public Location getGlobalLocation() {
        return globalLocation;
    }


    /**
     * Returns false without a request when there is no active connection or the device id is
     * unknown. Any throwable from the chain is caught and also yields false, so isAccident can try
     * again.
     */
    private boolean enviaEventWebService(String idDispositivo, final File fichero, final boolean esExpress) {
        if (!SystemUtils.isConexionInternetActiva(context))
            return false;

        final AutoGuardian ag = controladorDispositivos.getAG(idDispositivo);

        if (ag == null)
            return false;

        try {
            // Timeout, missing permission, or the stream completing without a non-null location
            // all become a null location, so the event is still posted at coordinates 0,0. Other
            // location errors reach the catch.
            return locationHelper.getLocation()
                    .first(new Func1<Location, Boolean>() {
                        @Override
                        public Boolean call(Location location) {
                            return location != null;
                        }
                    })
                    .timeout(20L, TimeUnit.SECONDS)
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Location>>() {
                        @Override
                        public Observable<? extends Location> call(Throwable throwable) {
                            if (throwable instanceof TimeoutException || throwable instanceof LocationHelper.NoPermissionError || throwable instanceof NoSuchElementException) {
                                return Observable.just(null);
                            }

                            return Observable.error(throwable);
                        }
                    })
                    .defaultIfEmpty(null)
                    .flatMap(new Func1<Location, Observable<RespuestaEventoAG.DatosEvento>>() {
                        @Override
                        public Observable<RespuestaEventoAG.DatosEvento> call(Location location) {
                            globalLocation = location;
                            return getDatosEventoObservable(ag, fichero, location, esExpress);
                        }
                    })
                    .map(new Func1<RespuestaEventoAG.DatosEvento, Boolean>() {
                        @Override
                        public Boolean call(RespuestaEventoAG.DatosEvento datosEvento) {

                            return comprovaResultat(datosEvento, esExpress);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .toBlocking().single();



        } catch (Throwable throwable) {
            Log.e("MGSAg", "Error calculando evento", throwable);
            return false;
        }
    }

    /**
     * Uses the first non-null location within 20 seconds and stores the event with its
     * coordinates. On a timeout or any other location error it stores the event at 0.0,0.0. Both
     * callbacks run on the main thread after this method has returned.
     */
    private void guardarHistorico(String idDispositivo, final byte[] dades) {
        final AutoGuardian ag = App.globales(context).controladorDispositivos()
                .getAG(idDispositivo);

        locationHelper.getLocation()
                .first(new Func1<Location, Boolean>() {
                    @Override
                    public Boolean call(Location location) {
                        return location != null;
                    }
                })
                .timeout(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        globalLocation = location;

                        App.globales(context).controladorEventos()
                                .guardarEvento(ag,
                                        location.getLatitude(),
                                        location.getLongitude(),
                                        FechasUtils.getFechaActualCET(),
                                        dades,
                                        null,
                                        null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("MGS", "Error actualizando posicion GPS", throwable);
                        App.globales(context).controladorEventos()
                                .guardarEvento(ag,
                                        0.0,
                                        0.0,
                                        FechasUtils.getFechaActualCET(),
                                        dades,
                                        null,
                                        null);
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });
    }

    private Observable<RespuestaEventoAG.DatosEvento> getDatosEventoObservable(AutoGuardian ag,
                                                                               File fichero,
                                                                               Location location,
                                                                               boolean esExpress) {

        Geolocalizacion geo;
        // A null location comes from the timeout and permission fallbacks in enviaEventWebService.
        if (location == null) {
            geo = new Geolocalizacion(0.0, 0.0);
        } else {
            geo = new Geolocalizacion(location.getLatitude(), location.getLongitude());
        }

        // The plate sent with the event comes from the vehicle linked to the device, looked up by
        // its id.
        Vehiculo vehiculo = App.globales(context)
                .managerDeVehiculos()
                .getVehiculo(ag.getVehiculo().getId());

        String version = AgPrefsManagerSingleton.getInstance(context).getVersion();
        return adaptadorServicio.enviarEventoAG(ag,
                geo,
                fichero,
                version,
                esExpress,
                vehiculo.getMatricula(),
                FechasUtils.getFechaActualCET());
    }


    /**
     * Always returns true, so any response received from the service counts as a successful
     * attempt. Express events are never marked as accidents. The accelerometer counts as correct
     * for any estado other than 102.
     */
    private boolean comprovaResultat(RespuestaEventoAG.DatosEvento giEvent, boolean esExpress) {

        respuesta.isAccidente = !esExpress && (giEvent.getTipoEventoCod() > 0 || giEvent.isVuelcoInd());
        respuesta.isAcelerometroOk = giEvent.getEstado() != 102;
        resolvedBy = (RESOLVED_BY_WEB);

        return true;
    }

    /**
     * Attributes and values from the stored constants are paired by position. The value list needs
     * at least as many entries as the attribute list. On IOException, resolvedBy is left as it
     * was and both respuesta fields are set to false.
     */
    private void calculaEventManual(String origen, String idDispositivo, File fichero) {

        Log.d(DEBUG_TAG, "Es calcula l'event per modul intern");

        // Both strings are comma-separated lists: attribute names first, their values second.
        Pair pair = AgPrefsManagerSingleton.getInstance(context).getConstantesEstadistica();
        String[] atributos = ((String) pair.first).split(",");
        String[] valores = ((String) pair.second).split(",");

        ConfigAtributos.Builder builder = new ConfigAtributos.Builder();

        for (int i = 0; i < atributos.length; i++) {
            builder.getAtributos().put(atributos[i], valores[i]);
        }

        CalculoManager manager = CalculoManager.getInstancia(builder.build());

        try {
            FileInputStream inputStream = new FileInputStream(fichero);
            // The statistics are keyed by origen concatenated with idDispositivo.
            CalculoModulo calculoModulo = manager.getEstadisticaModulo(inputStream, origen.concat(idDispositivo));
            inputStream.close();

            resolvedBy = RESOLVED_BY_LIB;

            respuesta.isAccidente = calculoModulo.getGravedad().getCodigo() > 0
                    || calculoModulo.isVuelco();

            // A module with no reading control counts as a correct accelerometer.
            respuesta.isAcelerometroOk = calculoModulo.getControlLecturas() == null
                    || calculoModulo.getControlLecturas().isCorrecto();

        } catch (IOException e) {
            e.printStackTrace();
            respuesta.isAccidente = false;
            respuesta.isAcelerometroOk = false;
        }

    }

    /**
     * Inner non-static class, so each instance belongs to a GestorEvento. Its fields are
     * overwritten by every resolved event.
     */
    public class Respuesta {
        public boolean isAccidente;
        public boolean isAcelerometroOk;
    }
}
