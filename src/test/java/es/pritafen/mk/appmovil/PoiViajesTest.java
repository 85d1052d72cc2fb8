/*
 * Robolectric tests for trips: recording one with the start and stop button, recording one from
 * activity detection, the month-grouped list with deletion, and a stored trip drawn on the map,
 * including after the screen is recreated. The trip service is not started by Robolectric, so
 * atiende takes each service intent the app queued and runs it on one ServiceController kept for
 * the test. A receiver registered in setup raises capturando when the service broadcasts that
 * capture began, and the tests wait on it before conduce sends position fixes. Stored trips are
 * read back through the vehicle manager, and routes are inserted directly with guarda when only
 * display is tested.
 */
package es.pritafen.mk.appmovil;

import static es.pritafen.mk.appmovil.PoiTest.espera;
import static es.pritafen.mk.appmovil.PoiTest.posicion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import es.pritafen.mk.appmovil.actividades.ViajesActivity;
import es.pritafen.mk.appmovil.actividades.ViajesDetalleActivity;
import es.pritafen.mk.appmovil.datos.modelo.Ruta;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje;
import es.pritafen.mk.servidor.ServidorPrueba;
import es.pritafen.mk.sustitutos.ActividadPrueba;
import es.pritafen.mk.sustitutos.MapaPrueba;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Trips: recorded by hand and automatically, listed, deleted, and one seen on the map. */
@RunWith(RobolectricTestRunner.class)
public class PoiViajesTest {
    /**
     * The action atiende waits for after each simulated detection.
     */
    private static final String DETECCION = "es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_DETECCION";
    private Application app;
    private VehiculosManager vehiculos;
    /**
     * Null at the start of every test, since JUnit creates a new test instance each time. atiende
     * creates it on first use and reuses it, so later commands reach the same service instance.
     */
    private ServiceController<ServicioTrackingViaje> servicio;
    /**
     * volatile so the receiver's write is seen by the polling lambda whatever thread delivers the
     * broadcast.
     */
    private volatile boolean capturando;

    @Before
    public void antes() {
        ServidorPrueba.get().reinicia();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        // Places the device at the same start point that conduce moves north from.
        posicion(40.4168, -3.7038);
        vehiculos = App.globales(app).managerDeVehiculos();
        // The receiver is registered on each test's application, so it only sees broadcasts from
        // that test.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                capturando = true;
            }
        }, new IntentFilter(ServicioTrackingViaje.BROADCAST_INICIO_CAPTURA));
    }

    @Test
    public void viajeGrabadoAMano() {
        vehiculos.anadirVehiculo("Seat", "M10", "Ibiza", "1234ABC", "Gasolina_95", 45, 6f, "Manual", "Manual", false);
        Activity pantalla = Robolectric.buildActivity(ViajesActivity.class, ViajesActivity.getCallingIntent(app)).setup().get();
        // The screen asks the service for its state on setup, and that intent is run before the
        // button is pressed.
        atiende(ServicioTrackingViaje.ACCION_ESTADO);
        pantalla.findViewById(R.id.btnViaje).performClick();
        atiende(ServicioTrackingViaje.ACCION_COMIENZA);
        // Waits until the service has broadcast that capture began, so the fixes from conduce are
        // recorded.
        espera(() -> capturando);
        conduce();
        pantalla.findViewById(R.id.btnViaje).performClick();
        // Pressing the button again queues the stop action, and running it is what saves the trip.
        atiende(ServicioTrackingViaje.ACCION_ACABA);

        espera(() -> vehiculos.getRutas().size() == 1);
        Ruta ruta = vehiculos.getRutas().get(0);
        // The saved trip carries the brand and plate of the vehicle added above.
        assertEquals("Seat", ruta.getMarcaVehiculo());
        assertEquals("1234ABC", ruta.getMatriculaVehiculo());
        RecyclerView lista = pantalla.findViewById(android.R.id.list);
        espera(() -> lista.getAdapter().getItemCount() == 2); // the month header and the trip
    }

    @Test
    public void viajeDetectadoSolo() throws Exception {
        // This vehicle is added with Automatico where the other tests pass Manual.
        vehiculos.anadirVehiculo("Seat", "M10", "Ibiza", "1234ABC", "Gasolina_95", 45, 6f, "Automatico", "Manual", false);
        espera(() -> !ActividadPrueba.registrados().isEmpty());
        // Two in-vehicle detections at confidence 90 are sent, and each resulting service intent
        // is run in order below.
        ActividadPrueba.detecta(app, DetectedActivity.IN_VEHICLE, 90);
        ActividadPrueba.detecta(app, DetectedActivity.IN_VEHICLE, 90);
        atiende(DETECCION);
        atiende(DETECCION);
        espera(() -> capturando);
        conduce();
        // An on-foot detection, once its service intent runs, ends the trip and stores it.
        ActividadPrueba.detecta(app, DetectedActivity.ON_FOOT, 90);
        atiende(DETECCION);
        espera(() -> vehiculos.getRutas().size() == 1);
        assertEquals(Vehiculo.TipoViaje.Automatico, vehiculos.getRutas().get(0).getTipoViaje());
    }

    @Test
    public void listaPorMesYBorraUnViaje() {
        vehiculos.anadirVehiculo("Seat", "M10", "Ibiza", "1234ABC", "Gasolina_95", 45, 6f, "Manual", "Manual", false);
        long ahora = System.currentTimeMillis();
        // Forty days back always falls in a different calendar month, since no month is longer
        // than 31 days.
        guarda(ahora - TimeUnit.DAYS.toMillis(40));
        guarda(ahora);
        Activity pantalla = Robolectric.buildActivity(ViajesActivity.class, ViajesActivity.getCallingIntent(app)).setup().get();
        RecyclerView lista = pantalla.findViewById(android.R.id.list);
        // Four items: a header and one trip for each of the two months.
        espera(() -> lista.getAdapter().getItemCount() == 4);

        // Position 1 is the trip under the first header, and a long click opens the dialog.
        lista.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialogo).clickOnItem(0);
        // Choosing the dialog's first item removes that trip and its now empty month header,
        // leaving two items.
        espera(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals(1, vehiculos.getRutas().size());
    }

    @Test
    public void viajeEnElMapa() {
        vehiculos.anadirVehiculo("Seat", "M10", "Ibiza", "1234ABC", "Gasolina_95", 45, 6f, "Manual", "Manual", false);
        Ruta ruta = guarda(System.currentTimeMillis());
        Robolectric.buildActivity(ViajesDetalleActivity.class, ViajesDetalleActivity.getCallingIntent(app, ruta.getId())).setup();
        espera(() -> MapaPrueba.ultimo() != null && MapaPrueba.ultimo().lineas.size() == 1);
        MapaPrueba mapa = MapaPrueba.ultimo();
        // The drawn line must match the stored route's points exactly.
        assertEquals(ruta.getPuntosDeRecorrido(), mapa.lineas.get(0).puntos);
        // The first two visible markers use the start pin then the end pin, in that order.
        assertEquals(Arrays.asList(R.drawable.pin_viaje_a, R.drawable.pin_viaje_b),
                Arrays.asList(mapa.marcadoresVisibles().get(0).icono, mapa.marcadoresVisibles().get(1).icono));
    }

    @Test
    public void viajeTrasGirarLaPantalla() {
        vehiculos.anadirVehiculo("Seat", "M10", "Ibiza", "1234ABC", "Gasolina_95", 45, 6f, "Manual", "Manual", false);
        Ruta ruta = guarda(System.currentTimeMillis());
        // recreate destroys and rebuilds the activity as a configuration change does, so the route
        // must be found again from the intent.
        ActivityController<ViajesDetalleActivity> detalle = Robolectric.buildActivity(ViajesDetalleActivity.class,
                ViajesDetalleActivity.getCallingIntent(app, ruta.getId())).setup().recreate();
        // The recreated screen must stay open.
        assertFalse(detalle.get().isFinishing());
        TextView marca = detalle.get().findViewById(R.id.txtViajeMarcaMatricula);
        // Brand and plate are joined with a middle dot.
        espera(() -> "Seat · 1234ABC".contentEquals(marca.getText()));
    }

    /** Runs the trip service with the next intent started for it (of this action, if given). */
    private void atiende(String accion) {
        // A one-slot array, because the lambda can only capture effectively final locals.
        Intent[] intent = new Intent[1];
        espera(() -> {
            // Intents of other actions are taken off the queue and dropped. A null action accepts
            // the first queued intent.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (accion == null || accion.equals(i.getAction())) {
                    intent[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The first intent creates the service, and later calls reuse the same controller.
        if (servicio == null) servicio = Robolectric.buildService(ServicioTrackingViaje.class, intent[0]).create();
        // Every command is delivered with flags 0 and start id 1.
        servicio.withIntent(intent[0]).startCommand(0, 1);
        // Idles so work the service posted to the main looper runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** About 1 km north along the Castellana, in fixes the location stand-in delivers. */
    private static void conduce() {
        // Four steps of 0.0025 degrees of latitude, about 278 m each, give 0.01 degrees, about 1.1
        // km.
        for (int i = 1; i <= 4; i++) {
            // Advances the main looper's clock by 15 seconds before each fix, so timed work due in
            // between runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            posicion(40.4168 + 0.0025 * i, -3.7038);
            shadowOf(Looper.getMainLooper()).idle();
            // Waits a further 50 ms through SystemClock after each fix.
            SystemClock.sleep(50);
        }
    }

    private Ruta guarda(long inicio) {
        // Three points running north from the start position are encoded as one polyline string,
        // the form the route stores.
        String recorrido = PolyUtil.encode(Arrays.asList(
                new LatLng(40.4168, -3.7038), new LatLng(40.4200, -3.7038), new LatLng(40.4240, -3.7038)));
        // The trip lasts 600000 ms, ten minutes from its start time.
        Ruta ruta = new Ruta(inicio, inicio + 600000, recorrido, "1234ABC", "Seat", 6, Vehiculo.TipoViaje.Manual);
        // insertarRuta returns an Observable. toBlocking().first() waits for its first emitted
        // route and returns it, with the id the detail tests use.
        return vehiculos.insertarRuta(ruta).toBlocking().first();
    }
}
