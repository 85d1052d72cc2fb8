/*
 * Runs trip tracking as an Android service. Activity-detection results and notification actions
 * arrive as start intents, and the service turns them into messages for one static Tarea. That
 * Tarea runs on the service's own HandlerThread. It collects filtered GPS points while capturing,
 * then saves them as an encoded route. It also broadcasts start, end and state events. The static
 * helpers read the shared preferences asynchronously and then run an Instalador or Desinstalador
 * task, which receives the detection PendingIntent factory.
 */
package es.pritafen.mk.appmovil.viajes;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.maps.android.PolyUtil;
import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Ruta;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.utils.Utiles;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.HandlerScheduler;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class ServicioTrackingViaje extends Service implements HostDeTareas {


    /**
     * Public actions that callers put on start intents. ACCION_ESTADO also serves as the extra key
     * that carries the state number in broadcasts.
     */
    public static final String ACCION_COMIENZA = "es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_COMIENZA";
    public static final String ACCION_ACABA = "es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_ACABA";
    public static final String ACCION_ESTADO = "es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_ESTADO";

    /**
     * Broadcast actions sent when capture starts, when it ends or is discarded, and in reply to a
     * state query.
     */
    public static final String BROADCAST_INICIO_CAPTURA = "BROADCAST_INICIO_CAPTURA";
    public static final String BROADCAST_FIN_CAPTURA = "BROADCAST_FIN_CAPTURA";
    public static final String BROADCAST_ESTADO_CAPTURA = "BROADCAST_ESTADO_CAPTURA";

    static final String ACCION_DESCARTA = "es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_DESCARTA";
    static final String ACCION_DETECCION = "es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_DETECCION";
    /**
     * Distinct request codes keep the detection, discard and finish PendingIntents from replacing
     * one another, since all three target the same service.
     */
    private static final int PETICION_COMIENZA_TRACK = 1;
    private static final int PETICION_DESCARTA_TRACK = 2;
    private static final int PETICION_ACABA_TRACK = 3;
    static final String SERVICIO_FINALIZADO = "track-serv-ending";
    /**
     * Key of the boolean preference that instalaTracker and quitaTracker check before acting.
     */
    interface Prefs {
        String TrackingViajeActivo = "es.pritafen.mk.appmovil.viajes.activo";
    }

    interface PendingIntentFactoria {
        PendingIntent pendingIntentALLamar(Context context);
    }

    /*
        Factoría fija del PendingIntent de detección, que se pasa a los instaladores
    */
    private static final PendingIntentFactoria PENDING_INTENT_MAKER = new PendingIntentFactoria() {
        @Override
        public PendingIntent pendingIntentALLamar(final Context context) {
            Intent prepareToLaunch = new Intent(context, ServicioTrackingViaje.class);
            prepareToLaunch.setAction(ACCION_DETECCION);
            // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for request code 1 and
            // refreshes its extras, so repeated installs do not pile up separate entries.
            return PendingIntent.getService(context, PETICION_COMIENZA_TRACK, prepareToLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    };
    /**
     * Static, so a running Tarea outlives a recreated service instance while the process stays
     * alive. onStartCommand relies on this to recover after a sticky restart.
     */
    private static Tarea tarea;
    private static final String DEBUG_TAG = "ServicioTrackingViaje";
    private LocationHelper localizacion;
    private HandlerThread handlerThread;
    private FactoriaProcesador factoriaProcesador;
    /**
     * Delay before a scheduled stop (PARADA_PROGRAMADA) actually ends the trip, taken from the
     * configuration.
     */
    private long millisAntesDeAcabar;


    @Override
    public void onCreate() {
        super.onCreate();
        App.ComponenteGlobal componenteGlobal = App.get(this).getComponenteGlobal();
        localizacion = componenteGlobal.localizacionViajes();
        factoriaProcesador = componenteGlobal.factoriaProcesador();
        millisAntesDeAcabar = componenteGlobal.configuracion().getMilisAntesDeAcabarViaje();
        // The thread must be started here, because aseguraTarea takes its Looper to build the
        // Tarea's Handler.
        handlerThread = new HandlerThread("tracking-viaje");
        handlerThread.start();
    }

    @Override
    public void onDestroy() {
        // Quitting the looper discards any messages still queued for the Tarea, delayed ones
        // included.
        handlerThread.quit();
        super.onDestroy();
    }

    public static void instalaTracker(Context context){
        instalaTracker(context, false);
    }

    public static void instalaTracker(final Context context, final boolean force) {
        final App app = App.get(context);
        // The preferences come from a future, and the directExecutor runs the callback on
        // whichever thread completes it. The install only goes ahead when the active flag is set
        // or force is true.
        Futures.addCallback(app.getSettingsComponent().getPreferenciasSistema(), new FutureCallback<SharedPreferences>() {
            @Override
            public void onSuccess(final SharedPreferences result) {
                if (result.getBoolean(Prefs.TrackingViajeActivo, false) || force) {
                    Log.d(DEBUG_TAG, "Instalando servicio tracking");
                    Utiles.ejecutaEnParalelo(
                        new Instalador(context, PENDING_INTENT_MAKER, app.getComponenteGlobal().configuracion(), result));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("MGS", "Error obteniendo preferencias", t);
            }
        }, MoreExecutors.directExecutor());
    }

    public static void quitaTracker(final Context context) {
        Futures.addCallback(App.get(context).getSettingsComponent().getPreferenciasSistema(), new FutureCallback<SharedPreferences>() {
            @Override
            public void onSuccess(final SharedPreferences result) {
                // Uninstalls only when the active flag is currently true, so a repeated call does
                // nothing.
                if (result.getBoolean(Prefs.TrackingViajeActivo, false)) {
                    Log.d(DEBUG_TAG, "Desinstalando Tracker");
                    Utiles.ejecutaEnParalelo(
                            new Desinstalador(context, PENDING_INTENT_MAKER, result));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("MGS", "Error obteniendo preferencias", t);
            }
        }, MoreExecutors.directExecutor());
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Only started intents are supported; binding throws.
        throw new UnsupportedOperationException("No soportado");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (null != intent) {
            final String accion = intent.getAction();
            // A detection intent goes through the processor, which decides the next state from the
            // current one.
            if (ACCION_DETECCION.equals(accion)) {
                ProcesadorResultados procesador = factoriaProcesador.nuevosResultados(intent);
                procesaDeteccion(startId, procesador);
            } else if (ACCION_DESCARTA.equals(accion)) {
                // With no Tarea there is nothing to discard or finish, so this start request is
                // stopped straight away.
                if (tarea != null) {
                    tarea.descarta();
                } else {
                    solicitaFinParaId(startId);
                }
            } else if (ACCION_ACABA.equals(accion)) {
                if (tarea != null) {
                    tarea.acaba();
                } else {
                    solicitaFinParaId(startId);
                }
            } else if (ACCION_COMIENZA.equals(accion)) {
                aseguraTarea(startId);
            } else if (ACCION_ESTADO.equals(accion)) {
                if (tarea != null) {
                    tarea.estado();
                } else {
                    enviarEstadoTareaNula();
                }
            }
        } else {
            // A null intent means the system restarted the sticky service. If the static Tarea
            // survived, it is rebound to this instance and the new startId.
            if (tarea != null) {
                Log.d("ServicioTrackingViaje", "Recuperando de un servicio ca\u00eddo?");
                tarea.recupera(startId, this);
            } else {
                solicitaFinParaId(startId);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent branch above.
        return START_STICKY;
    }

    private void procesaDeteccion(int startId, ProcesadorResultados procesador) {
        // The current state comes from consultaEstadoServicio, which reports 2 (ended) when no
        // Tarea exists.
        switch(procesador.resuelveSiguienteEstado(consultaEstadoServicio())) {

            case ProcesadorResultados.ON:
                // A new ON cancels any pending delayed stop. For example, in state 3 with a queued
                // ACABA, the stop is removed and the state returns to 1, and aseguraTarea does
                // nothing because the Tarea already exists.
                anulaTerminacionSiProcede();
                aseguraTarea(startId);
                break;

            case ProcesadorResultados.OFF:
                anulaTerminacionSiProcede();
                tarea.acaba();
                break;

            // Only moves the state from 1 to 3 and queues ACABA after millisAntesDeAcabar. In any
            // other state it does nothing.
            case ProcesadorResultados.PARADA_PROGRAMADA:
                tarea.acaba(millisAntesDeAcabar);
                break;

            case ProcesadorResultados.DESCONOCIDO:
            case ProcesadorResultados.SIN_CAMBIOS:
                // Si no está comenzada la tarea, entonces debemos de pararnos nosotros para
                // salvaguardarnos
                if (tarea == null) {
                    solicitaFinParaId(startId);
                }
                break;
        }
    }

    private void solicitaFinParaId(int startId) {
        stopSelf(startId);
    }

    private void enviarEstadoTareaNula() {
        Intent intent = new Intent();
        intent.setAction(ServicioTrackingViaje.BROADCAST_ESTADO_CAPTURA);
        // With no task, the reply carries Tarea.ACABA (0) as the state value.
        intent.putExtra(ACCION_ESTADO, Tarea.ACABA);
        getApplicationContext().sendBroadcast(intent);
    }

    public static int consultaEstadoServicio() {
        // Uses the same codes as Tarea.estado: 0 not started, 1 capturing, 2 ended, 3 ending after
        // a delay.
        return tarea == null ? 2 : tarea.estado;
    }

    private void anulaTerminacionSiProcede() {
        if (tarea != null) {
            tarea.cancelaParaProgramada();
        }
    }


    private void aseguraTarea(int startId) {
        // Creates and starts a Tarea at most once. Later ON or COMIENZA requests leave a running
        // capture alone.
        if (tarea == null) {
            tarea = new Tarea(this, handlerThread.getLooper(), startId, this);
            tarea.comienza();
        }
    }

    @Override
    public void configuraServicioPrimerPlano() {
        // An ongoing notification with two actions, which restart this service with
        // ACCION_DESCARTA or ACCION_ACABA.
        Notification notification = new NotificationCompat.Builder(this)
                .addAction(R.drawable.ic_descartar,
                        getResources().getString(R.string.notificacion_viaje_descartar), intentDescartar())
                .addAction(R.drawable.ic_fin_viaje,
                        getResources().getString(R.string.notificacion_viaje_finalizar), intentFinalizarViaje())
                .setContentTitle(getResources().getString(R.string.notificacion_viaje_titulo))
                .setContentText(getResources().getString(R.string.notificacion_viaje_mensaje))
                .setSmallIcon(R.drawable.noti_icon)
                .setAutoCancel(false)
                .setOngoing(true)
                .build();
        // Moving to the foreground with this notification keeps the service running during the
        // trip. The Tarea calls this from its COMIENZA message.
        startForeground(R.id.tracking_de_viaje, notification);
    }

    private PendingIntent intentFinalizarViaje() {
        Intent prepareToLaunch = new Intent(this, ServicioTrackingViaje.class);
        prepareToLaunch.setAction(ACCION_ACABA);
        return PendingIntent.getService(this, PETICION_ACABA_TRACK, prepareToLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent intentDescartar() {
        Intent prepareToLaunch = new Intent(this, ServicioTrackingViaje.class);
        prepareToLaunch.setAction(ACCION_DESCARTA);
        return PendingIntent.getService(this, PETICION_DESCARTA_TRACK, prepareToLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void finalizaPrimerPlano() {
        // Removes the notification along with the foreground status.
        stopForeground(true);
    }

    @Override
    public LocationHelper obtenLocalizacion() {
        return localizacion;
    }

    @Override
    public void cuandoTareaFinalizada(final int startId) {
        // Called from the subscription's unsubscribe hook. Clearing the static field lets the next
        // ON create a new Tarea.
        stopSelf();
        tarea = null;
    }

    /**
     * A Handler on the service's background looper. It also observes the filtered location stream
     * on that same looper, so point storage, state changes, saving and broadcasts all run on one
     * thread, one at a time.
     */
    private static class Tarea extends Handler implements Observer<LatLng> {

        static final int ACABA = 0;
        static final int COMIENZA = 1;
        static final int DESCARTA = 2;
        static final int ESTADO = 3;
        /**
         * Fixes with an accuracy radius over 45 metres are dropped.
         */
        private static final float ACCURACY_THRESHOLD = 45f;
        /**
         * Maximum fix age in whole minutes. Because toMinutes truncates, a fix 10 min 59 s old
         * counts as 10 and is kept, while one 11 minutes old is dropped.
         */
        static final int ANTIGUEDAD_THRESHOLD = 10;


        private HostDeTareas hostTareas;
        private int idTarea = -1;
        private final LocationHelper localizacion;
        // 0 sin iniciar, 1 capturando, 2 acabada, 3 acabando con retardo
        private int estado;
        private DateTime started;
        private DateTime ended;
        private Subscription subscription;
        private List<LatLng> puntos;
        private App.ComponenteGlobal global;
        private Context context;
        private Vehiculo vehiculo;

        Tarea(HostDeTareas hostTareas, Looper looper, int idTarea, Context context) {
            super(looper);
            this.idTarea = idTarea;
            global = App.globales(context);
            this.context = context;
            this.localizacion = hostTareas.obtenLocalizacion();
            this.hostTareas = hostTareas;
            // Space for 200 points reserved up front; the list still grows past that.
            puntos = new ArrayList<>(200);
            estado = 0;
            // The vehicle is read once, when the Tarea is built, and its data goes into the saved
            // route.
            vehiculo = global.managerDeVehiculos().getVehiculoSeleccionado();
        }

        void comienza() {
            sendEmptyMessage(COMIENZA);
        }

        void acaba() {
            sendEmptyMessage(ACABA);
        }

        void descarta() { sendEmptyMessage(DESCARTA); }

        void estado() { sendEmptyMessage(ESTADO); }

        @Override
        public void onCompleted() {
            // The stream ending or failing also finishes the trip, which saves the points gathered
            // so far.
            acaba();
        }

        @Override
        public void onError(Throwable e) {
            acaba();
        }

        @Override
        public void onNext(LatLng latLng) {
            acumulaPunto(latLng);
        }

        private void acumulaPunto(LatLng point) {
            puntos.add(point);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(150);
            sb.append("Tracking Viaje ID: ").append(idTarea);
            if (null == started) {
                sb.append(" no comenzado");
            } else {
                // Prints the start time with hours, minutes, seconds and fraction, in the default
                // locale.
                sb.append(" comenzado ").append(started.format("hh:mm:ss.ffff", Locale.getDefault()));
            }
            sb.append(" ").append(puntos.size()).append(" puntos recopilados");
            return sb.toString();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMIENZA:
                    // State 1 is set before capture starts, so a state query handled after this
                    // message already reports capturing.
                    estado = 1;
                    configuraServicioPrimerPlano();
                    iniciaCaptura();
                    enviarBroadCast(BROADCAST_INICIO_CAPTURA, null);
                    break;
                case ACABA:
                    // The end time is taken here, both for an immediate ACABA and for a delayed
                    // one from acaba(millis).
                    ended = DateTime.now(TimeZone.getDefault());
                    guardaProgreso();
                    // Sin break: tras guardar se finaliza igual que al descartar
                case DESCARTA:
                    // Reached both by DESCARTA and by ACABA after it saves. A discard therefore
                    // skips saving but runs the same shutdown.
                    estado = 2;
                    finalizaPrimerPlano();
                    // Unsubscribing fires the doOnUnsubscribe hook, which tells the host to stop
                    // the service and clear the static Tarea.
                    finalizaSubscription(true);
                    enviarBroadCast(BROADCAST_FIN_CAPTURA, null);
                    break;
                case ESTADO:
                    // Replies with the current estado code in the ACCION_ESTADO extra.
                    enviarBroadCast(BROADCAST_ESTADO_CAPTURA, estado);
                    break;
            }
        }

        private void finalizaPrimerPlano() {
            hostTareas.finalizaPrimerPlano();
        }

        private void enviarBroadCast(String broadcast, Integer estado) {
            Intent intent = new Intent();
            intent.setAction(broadcast);
            // The state extra is added only for state replies; start and end broadcasts carry
            // none.
            if (null != estado) {
                intent.putExtra(ACCION_ESTADO, estado);
            }
            context.sendBroadcast(intent);
        }

        private void configuraServicioPrimerPlano() {
            hostTareas.configuraServicioPrimerPlano();
        }

        private void finalizaSubscription(boolean cancelar) {
            if (subscription != null) {
                if (cancelar) {
                    // With cancelar false the reference is dropped but the stream stays
                    // subscribed.
                    subscription.unsubscribe();
                }
                subscription = null;
            }
        }

        private void iniciaCaptura() {
            Log.d(DEBUG_TAG, "Inicializando captura de viaje");
            started = DateTime.now(TimeZone.getDefault());
            // The stream keeps only non-null, accurate and recent fixes and maps them to LatLng.
            // The hook is attached before observeOn, and points are delivered on this Handler's
            // looper through onNext.
            subscription = localizacion.getLocation()
                .filter(new Func1<Location, Boolean>() {
                            @Override
                            public Boolean call(final Location location) {
                                return location != null
                                    && location.getAccuracy() <= ACCURACY_THRESHOLD
                                    && TimeUnit.MILLISECONDS.toMinutes(calculaDiffLocalizacion(location)) <= ANTIGUEDAD_THRESHOLD;
                            }

                        }
                )
                .map(new Func1<Location, LatLng>() {
                    @Override
                    public LatLng call(final Location location) {
                        return new LatLng(location.getLatitude(), location.getLongitude());
                    }
                })
                .doOnUnsubscribe(new Action0() {
                                     @Override
                                     public void call() {
                                         hostTareas.cuandoTareaFinalizada(idTarea);
                                     }
                                 }
                )
                .observeOn(HandlerScheduler.from(this))
                .subscribe(this);
        }

        // Antigüedad de la localización en milisegundos
        private long calculaDiffLocalizacion(Location location) {
            // Both readings are in nanoseconds since boot, so dividing by 1,000,000 gives the age
            // in milliseconds. For example, a gap of 90,000,000,000 ns is 90,000 ms, which is 1
            // minute.
            return (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000L;
        }

        private void guardaProgreso() {
            Log.d(DEBUG_TAG, "Se va a guardar la ruta");

            // The whole point list is compressed into one encoded polyline string that is stored
            // with the route.
            String polyLine = PolyUtil.encode(puntos);
            try {
                // Any exception thrown in this block is printed and swallowed, so ACABA still
                // falls through to the shutdown steps.
                String marca = vehiculo.getMarca();
                String matriculaVehiculoSeleccionado = vehiculo.getMatricula();
                double consumo = vehiculo.getConsumoMedio();
                Vehiculo.TipoViaje tipoViaje = vehiculo.getViaje();

                final Ruta ruta = new Ruta(started.getMilliseconds(TimeZone.getDefault()),
                        ended.getMilliseconds(TimeZone.getDefault()),
                        polyLine,
                        matriculaVehiculoSeleccionado,
                        marca,
                        consumo,
                        tipoViaje);

                // An invalid route is not inserted, and no analytics event is sent for it.
                if(!ruta.esValida())
                    return;

                ruta.setIdVehiculo(vehiculo.getId());
                global.managerDeVehiculos().insertarRuta(ruta).subscribe(new Action1<Ruta>() {
                    @Override
                    public void call(Ruta ruta) {
                        // Once the insert emits, the analytics label depends on the vehicle's trip
                        // type: "manual" for Manual, otherwise "automatico".
                        global.analyticManager().nuevoEvento("auto",
                                "viaje_guardado",
                                tipoViaje == Vehiculo.TipoViaje.Manual ? "manual" : "automatico");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reasocia la tarea al servicio recuperado con su nuevo id de arranque
        void recupera(int startId, HostDeTareas hostTareas) {
            // The looper, points and state stay as they were; only the host and id are replaced.
            this.hostTareas = hostTareas;
            this.idTarea = startId;
        }

        // Si estamos comenzados en ese momento, entonces lanzamos el mensaje diferido con el
        // timeout configurado
        void acaba(long millis) {
            if(estado == 1) {
                estado = 3;
                sendMessageDelayed(obtainMessage(ACABA), millis);
            }
        }

        void cancelaParaProgramada() {
            if (estado == 3) {
                // Removes the queued delayed ACABA and goes back to capturing. It has an effect
                // only in state 3.
                removeMessages(ACABA);
                estado = 1;
            }
        }
    }
}
