/*
 * Static maps shared by the nested shadows record each live service controller, one binder per
 * component, every registered connection with its copied intent, and the connections currently
 * told they are connected. Context calls queue their work on the main looper through enMain, so a
 * test sees their effects only after idling that looper. The running set is the exception: it is
 * updated at once under its own lock, so getRunningServices reflects a start or stop straight
 * away. Starts, binds and stops all pass through crea, conecta and detiene, which keep the maps
 * consistent with one another.
 */
package es.pritafen.mk.appmovil;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;


/**
 * Test support for the AutoGuardian tests: Robolectric only records started services, so these
 * shadows play the part of Android's service manager. A started service is created and gets
 * onStartCommand on the main looper; binds reach it once it exists (flags 0 wait for a start, as on
 * Android); stopSelf/stopService destroy it and its clients get onServiceDisconnected. Running
 * services are listed by ActivityManager.getRunningServices.
 * Use with @Config(shadows = {AgServicios.Contexto.class, AgServicios.Servicio.class, AgServicios.Actividades.class}),
 * plus AgServicios.ServicioDeIntents where an IntentService runs.
 */
public class AgServicios {

    /**
     * Keyed by component; a controller stays here from its first crea until detiene removes it.
     * Both a start and an auto-create bind reuse it rather than building a second instance.
     */
    private static final Map<ComponentName, ServiceController<? extends Service>> vivos = new HashMap<>();
    /**
     * Holds the binder from the first onBind of each component, which every later connection
     * shares. It is removed on destroy, so a restarted service is asked for a binder again.
     */
    private static final Map<ComponentName, IBinder> binders = new HashMap<>();
    /**
     * Every bound connection with the copy of its intent. Entries are kept across a stop, so a
     * later start reconnects them.
     */
    private static final Map<ServiceConnection, Intent> conexiones = new HashMap<>();
    /**
     * Connections that have had onServiceConnected and not yet a disconnect or unbind. The set's
     * add result stops conecta from connecting the same connection twice.
     */
    private static final Set<ServiceConnection> conectadas = new HashSet<>();
    /**
     * Counts up across all starts in the process, so each onStartCommand gets an id one higher
     * than the start before it.
     */
    private static int startId;
    /** Started and not yet destroyed: Android lists a service as running from startService on. */
    private static final Set<ComponentName> enMarcha = new HashSet<>();

    /** Forgets the services of an earlier test (each test has a new Application). */
    public static void reinicia() {
        vivos.clear();
        enMarcha.clear();
        // Replaced rather than cleared: readers copy the volatile reference without taking the
        // lock.
        lista = new ArrayList<>();
        binders.clear();
        conexiones.clear();
        conectadas.clear();
    }

    /**
     * Returns the live instance for a class under the current Application, or null if it was never
     * created or has since been stopped.
     */
    public static Service get(Class<? extends Service> clase) {
        ServiceController<? extends Service> c = vivos.get(new ComponentName(RuntimeEnvironment.getApplication(), clase));
        return c == null ? null : c.get();
    }

    /**
     * Posts rather than runs, so the caller returns first and the work happens when the test idles
     * the main looper.
     */
    private static void enMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void arranca(Intent intent) {
        // The set is marked and the list rebuilt before posting, so getRunningServices already
        // lists the service when startService returns.
        synchronized (enMarcha) {
            enMarcha.add(intent.getComponent());
            listaServicios();
        }
        enMain(() -> {
            ServiceController<? extends Service> c = crea(intent);
            // If an earlier start or an auto-create bind already created the instance, this
            // reaches onStartCommand without a second onCreate.
            c.withIntent(intent).startCommand(0, ++startId);
            // Iterates over a copy, so a callback that binds or unbinds does not change the map
            // being walked. Connections already in conectadas are skipped by conecta.
            for (Map.Entry<ServiceConnection, Intent> e : new ArrayList<>(conexiones.entrySet())) conecta(e.getKey(), e.getValue());
        });
    }

    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> crea(Intent intent) {
        ComponentName nombre = intent.getComponent();
        ServiceController<? extends Service> c = vivos.get(nombre);
        if (c == null) {
            try {
                // Builds the service from the class name in the intent's component, so the intent
                // must name its component. An unknown class becomes an IllegalStateException.
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(nombre.getClassName()), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            vivos.put(nombre, c);
        }
        return c;
    }

    private static void conecta(ServiceConnection conexion, Intent intent) {
        ServiceController<? extends Service> c = vivos.get(intent.getComponent());
        // Nothing happens until the service exists, which is how a bind with flags 0 waits for a
        // later start. A connection already in conectadas fails the add and is not called again.
        if (c == null || !conectadas.add(conexion)) return;
        IBinder binder = binders.get(intent.getComponent());
        if (binder == null) {
            // onBind runs only while no binder is stored for the component; it gets the intent of
            // whichever connection arrives first.
            binder = c.get().onBind(intent);
            binders.put(intent.getComponent(), binder);
        }
        conexion.onServiceConnected(intent.getComponent(), binder);
    }

    private static void detiene(ComponentName nombre) {
        enMain(() -> {
            // Once the controller is removed, later conecta calls for this component return early
            // until a new start creates it again.
            ServiceController<? extends Service> c = vivos.remove(nombre);
            synchronized (enMarcha) {
                enMarcha.remove(nombre);
                listaServicios();
            }
            // Stopping a service that was never created only updates the running list.
            if (c == null) return;
            // Only a component that handed out a binder can have connected clients to tell.
            boolean enlazado = binders.remove(nombre) != null;
            c.destroy();
            if (!enlazado) return;
            for (Map.Entry<ServiceConnection, Intent> e : new ArrayList<>(conexiones.entrySet())) {
                // Only connections to this component that were actually connected get
                // onServiceDisconnected. They stay in conexiones, so a later start connects them
                // again.
                if (nombre.equals(e.getValue().getComponent()) && conectadas.remove(e.getKey())) e.getKey().onServiceDisconnected(nombre);
            }
        });
    }

    /**
     * Replaced by a freshly built list on every change and copied by readers, so a reader on
     * another thread never sees a list half filled.
     */
    private static volatile List<ActivityManager.RunningServiceInfo> lista = new ArrayList<>();

    private static void listaServicios() {
        List<ActivityManager.RunningServiceInfo> nueva = new ArrayList<>();
        // Always called with the enMarcha lock held, so the set cannot change while it is walked.
        for (ComponentName nombre : enMarcha) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = nombre;
            nueva.add(info);
        }
        lista = nueva;
    }

    /** Every context's ActivityManager lists the running services. */
    @Implements(ActivityManager.class)
    public static class Actividades extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maximo) {
            // maximo plays no part: every running service is returned, in the set's iteration
            // order.
            return new ArrayList<>(lista);
        }
    }

    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Contexto extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            // The superclass keeps Robolectric's record of started services, which tests read with
            // getNextStartedService. If it returns null, the intent's own component is returned
            // instead.
            ComponentName nombre = super.startService(intent);
            arranca(intent);
            return nombre == null ? intent.getComponent() : nombre;
        }

        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent intent) {
            // Handled exactly like a plain start.
            return startService(intent);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            // The destroy is only queued here and happens when the main looper idles, after the
            // superclass has recorded the stop.
            detiene(intent.getComponent());
            return super.stopService(intent);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection conexion, int flags) {
            // Copied at once, because the posted work runs later and the caller may change its
            // intent in the meantime.
            Intent copia = new Intent(intent);
            enMain(() -> {
                conexiones.put(conexion, copia);
                // Without BIND_AUTO_CREATE the connection is only registered, and conecta does
                // nothing until a start creates the service.
                if ((flags & Context.BIND_AUTO_CREATE) != 0) crea(copia);
                conecta(conexion, copia);
            });
            // Reports success in every case, whether or not the service exists.
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection conexion) {
            enMain(() -> {
                // As on Android, an unbind calls no onServiceDisconnected. The service stays alive
                // and keeps its stored binder.
                conexiones.remove(conexion);
                conectadas.remove(conexion);
            });
        }
    }

    @Implements(Service.class)
    public static class Servicio extends ShadowService {
        @RealObject
        private Service servicio;

        @Implementation
        @Override
        protected void stopSelf() {
            super.stopSelf();
            // The component is rebuilt from the service's own class, which matches the key crea
            // stored from the intent's class name.
            detiene(new ComponentName(servicio, servicio.getClass()));
        }

        @Implementation
        @Override
        protected void stopSelf(int id) {
            super.stopSelf(id);
            // The id goes to the superclass but is not compared here, so any stopSelf(id) destroys
            // the service.
            detiene(new ComponentName(servicio, servicio.getClass()));
        }
    }

    /**
     * An IntentService handles its intents on its own thread and stops itself after each one:
     * its shadow must be a Servicio, or that stopSelf can't reach Servicio's.
     */
    @Implements(IntentService.class)
    public static class ServicioDeIntents extends Servicio {
    }
}
