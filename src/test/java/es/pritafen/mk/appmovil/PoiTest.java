package es.pritafen.mk.appmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;

import es.pritafen.mk.appmovil.actividades.FiltroAhorroCombustibleActivity;
import es.pritafen.mk.appmovil.actividades.FiltroEspecialidadActivity;
import es.pritafen.mk.appmovil.actividades.HomeActivity;
import es.pritafen.mk.appmovil.actividades.PuntoInteresActivity;
import es.pritafen.mk.appmovil.actividades.PuntoInteresDetalleActivity;
import es.pritafen.mk.appmovil.actividades.SaludActivity;
import es.pritafen.mk.appmovil.actividades.SeleccionManualGeoActivity;
import es.pritafen.mk.servidor.ServidorPrueba;
import es.pritafen.mk.sustitutos.MapaPrueba;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Points of interest and health: the map, filters, search, favourites, detail, manual position. */
@RunWith(RobolectricTestRunner.class)
public class PoiTest {

    @Before
    public void antes() {
        ServidorPrueba.get().reinicia();
        // Granting both permissions up front keeps the screens on their location-aware path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        posicion(40.4168, -3.7038); // Puerta del Sol, Madrid
    }

    @Test
    public void oficinasCercanasEnElMapa() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home starts the offices screen, and the screen is then built from that exact intent.
        home.abreOficinas();
        Robolectric.buildActivity(PuntoInteresActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The two Madrid offices lie within the first 10 km; the Barcelona one does not.
        espera(() -> MapaPrueba.ultimo() != null && MapaPrueba.ultimo().marcadoresVisibles().size() == 2);
    }

    @Test
    public void gasolinerasMasBaratasOMasCercanas() {
        // Only the fuel argument differs from the vehicle added in the next test, which decides
        // whether the station cards show a price.
        App.globales(RuntimeEnvironment.getApplication()).managerDeVehiculos().anadirVehiculo(
                "Seat", "M10", "Ibiza", "1234ABC", "Gasolina_95", 45, 6f, "Manual", "Manual", false);
        // Type 2 is called with the extra boolean set. The next test uses the same call, and only
        // the vehicle added before it differs.
        Activity poi = Robolectric.buildActivity(PuntoInteresActivity.class,
                PuntoInteresActivity.getCallingIntent(RuntimeEnvironment.getApplication(), 2, true)).setup().get();
        // Cheapest first: Atocha (1.589) before the nearer Gran Vía.
        espera(() -> primeraTarjeta(poi, "Estación Atocha"));

        poi.findViewById(R.id.tvFiltroPuntoInteres).performClick();
        // Takes the filter intent off the queue; the same object is passed back to receiveResult
        // below as the request.
        Intent filtro = shadowOf(poi).getNextStartedActivity();
        Activity eleccion = Robolectric.buildActivity(FiltroAhorroCombustibleActivity.class, filtro).setup().get();
        RecyclerView opciones = eleccion.findViewById(android.R.id.list);
        // opcion returns an index among attached children, which matches the adapter position only
        // while the list is unscrolled, as it is just after setup.
        opciones.findViewHolderForAdapterPosition(opcion(opciones, "Más cercanas")).itemView.performClick();
        // Robolectric does not route results between activities, so the code and intent the choice
        // screen set on itself are handed to poi by hand.
        shadowOf(poi).receiveResult(filtro, shadowOf(eleccion).getResultCode(), shadowOf(eleccion).getResultIntent());
        // Nearest first now puts the other station on the visible card.
        espera(() -> primeraTarjeta(poi, "Estación Gran Vía"));
    }

    @Test
    public void gasolinerasSinPrecioParaSuCombustible() {
        App.globales(RuntimeEnvironment.getApplication()).managerDeVehiculos().anadirVehiculo(
                "Seat", "M10", "Ibiza", "1234ABC", "Biodiesel", 45, 6f, "Manual", "Manual", false);
        Activity poi = Robolectric.buildActivity(PuntoInteresActivity.class,
                PuntoInteresActivity.getCallingIntent(RuntimeEnvironment.getApplication(), 2, true)).setup().get();
        // No station sells Biodiesel: the cards still show, without a price.
        espera(() -> primeraTarjeta(poi, "Estación Castellana"));
    }

    @Test
    public void medicosPorEspecialidad() {
        Activity poi = Robolectric.buildActivity(PuntoInteresActivity.class,
                PuntoInteresActivity.getCallingIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        // Zoom 13 is the sign that the map is ready before the filter is opened.
        espera(() -> MapaPrueba.ultimo() != null && MapaPrueba.ultimo().camara().zoom == 13);

        poi.findViewById(R.id.tvFiltroPuntoInteres).performClick();
        Intent filtro = shadowOf(poi).getNextStartedActivity();
        assertEquals(FiltroEspecialidadActivity.class.getName(), filtro.getComponent().getClassName());
        Activity eleccion = Robolectric.buildActivity(FiltroEspecialidadActivity.class, filtro).setup().get();
        ListView lista = eleccion.findViewById(R.id.lvFiltroEspecialidades);
        // The specialities come from the local database, seeded from capturajsons.zip.
        int pediatria = opcion(lista, "Pediatría");
        // Passes the child index as both position and id.
        lista.performItemClick(lista.getChildAt(pediatria), pediatria, pediatria);
        shadowOf(poi).receiveResult(filtro, shadowOf(eleccion).getResultCode(), shadowOf(eleccion).getResultIntent());
        espera(() -> primeraTarjeta(poi, "Clínica Infantil Sol"));
        // Besides the card, exactly one marker stays visible once the speciality filter is
        // applied.
        assertEquals(1, MapaPrueba.ultimo().marcadoresVisibles().size());
    }

    @Test
    public void buscaPorPoblacionYGuardaFavorito() {
        Activity poi = Robolectric.buildActivity(PuntoInteresActivity.class,
                PuntoInteresActivity.getCallingIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        RecyclerView resultados = busca(poi, R.id.buscar_poblacion, "Barcelona");
        // The first result row must be the workshop expected for that town.
        assertEquals("Taller Diagonal", texto(resultados.getChildAt(0), R.id.nombre));

        resultados.getChildAt(0).findViewById(R.id.favoritos).performClick();
        RecyclerView favoritos = poi.findViewById(R.id.listViewPOIMapa);
        // Starring adds the point to the favourites list, the map page's own list, which is filled
        // asynchronously.
        espera(() -> favoritos.getChildCount() > 0 && "Taller Diagonal".equals(texto(favoritos.getChildAt(0), R.id.nombre)));
    }

    @Test
    public void medicoFavoritoEnLaListaYSuDetalle() {
        Activity poi = Robolectric.buildActivity(PuntoInteresActivity.class,
                PuntoInteresActivity.getCallingIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        // Searches by province in the medical type (3).
        RecyclerView resultados = busca(poi, R.id.buscar_provincia, "Barcelona");
        View estrella = resultados.getChildAt(0).findViewById(R.id.favoritos);
        RecyclerView favoritos = poi.findViewById(R.id.listViewPOIMapa);
        // texto returns null when there is no first row, so the check is simply false while the
        // list is empty.
        BooleanSupplier enFavoritos = () -> "Fisio Barcelona".equals(texto(favoritos.getChildAt(0), R.id.nombre));
        // Starred, unstarred and starred again: stored anew, its category shows once. Its second
        // service holds an e-mail address, whose @ the stored copy reads back whole.
        estrella.performClick();
        espera(enFavoritos);
        estrella.performClick();
        espera(() -> !enFavoritos.getAsBoolean());
        estrella.performClick();
        // Also requires exactly one row, so adding the same point a second time must not leave a
        // duplicate.
        espera(() -> favoritos.getChildCount() == 1 && enFavoritos.getAsBoolean());
        // The category read back from the database (id 2, as the server sends it) has no specialties.
        assertEquals("Fisioterapia" + System.lineSeparator(), texto(favoritos.getChildAt(0), R.id.especialidades));

        favoritos.getChildAt(0).findViewById(R.id.mas_info).performClick();
        Activity detalle = Robolectric.buildActivity(PuntoInteresDetalleActivity.class, shadowOf(poi).getNextStartedActivity()).setup().get();
        RecyclerView detalles = detalle.findViewById(R.id.detalles);
        // findViewsWithText matches a case-insensitive substring, so the street line is found
        // inside a longer address text.
        espera(() -> {
            ArrayList<View> vistas = new ArrayList<>();
            detalles.findViewsWithText(vistas, "Carrer de Balmes 80", View.FIND_VIEWS_WITH_TEXT);
            return !vistas.isEmpty();
        });
    }

    @Test
    public void detalleLlamaCompartePideRuta() {
        Activity poi = Robolectric.buildActivity(PuntoInteresActivity.class,
                PuntoInteresActivity.getCallingIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // Searches by name in type 0, then opens the first result's detail.
        RecyclerView resultados = busca(poi, R.id.buscar_nombre, "Chamberí");
        resultados.getChildAt(0).findViewById(R.id.mas_info).performClick();
        Intent i = shadowOf(poi).getNextStartedActivity();
        Activity detalle = Robolectric.buildActivity(PuntoInteresDetalleActivity.class, i).setup().get();
        // The detail map shows exactly the one point.
        espera(() -> MapaPrueba.ultimo() != null && MapaPrueba.ultimo().marcadoresVisibles().size() == 1);

        pulsa(detalle, "Llamar");
        assertEquals(Intent.ACTION_DIAL, shadowOf(detalle).getNextStartedActivity().getAction());
        pulsa(detalle, "Compartir");
        Intent comparte = shadowOf(detalle).getNextStartedActivity();
        // Either a bare send intent or a chooser wrapping it is accepted.
        assertTrue(comparte.toString(), comparte.getAction().equals(Intent.ACTION_SEND)
                || comparte.getAction().equals(Intent.ACTION_CHOOSER));
        // Installs a minimal enabled package with the maps package name, so the route action finds
        // a maps app on the device.
        PackageInfo mapas = new PackageInfo();
        mapas.packageName = "com.google.android.apps.maps";
        mapas.applicationInfo = new ApplicationInfo();
        mapas.applicationInfo.packageName = mapas.packageName;
        mapas.applicationInfo.enabled = true;
        shadowOf(detalle.getPackageManager()).installPackage(mapas);
        pulsa(detalle, "Cómo llegar");
        Intent ruta = shadowOf(detalle).getNextStartedActivity();
        // The route intent must be aimed at that package explicitly.
        assertEquals(mapas.packageName, ruta.getComponent().getPackageName());
        // The destination is the point's coordinates written with six decimals.
        assertTrue(ruta.getDataString(), ruta.getDataString().contains("daddr=40.429000,-3.701000"));
    }

    @Test
    public void saludAbreElCuadroMedico() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.abreSalud();
        Activity salud = Robolectric.buildActivity(SaludActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView lista = salud.findViewById(R.id.listView);
        // The adapter's own id for row 0 is passed as the item id.
        lista.performItemClick(lista.getChildAt(0), 0, lista.getAdapter().getItemId(0));
        Intent cuadro = shadowOf(salud).getNextStartedActivity();
        assertEquals(PuntoInteresActivity.class.getName(), cuadro.getComponent().getClassName());
        // The health list opens the points screen with type 3 in the argumentos bundle, the same
        // type the doctor tests use.
        assertEquals(3, cuadro.getBundleExtra("argumentos").getInt("tipopuntointeres"));
    }

    @Test
    public void posicionElegidaAManoUOlvidada() {
        // Called with a title and null as the third argument.
        Intent llamada = SeleccionManualGeoActivity.intentDeLLamada(RuntimeEnvironment.getApplication(), "Lugar", null);
        Activity seleccion = Robolectric.buildActivity(SeleccionManualGeoActivity.class, llamada).setup().get();
        // Zoom 15 marks the selection map as ready before the click is simulated.
        espera(() -> MapaPrueba.ultimo() != null && MapaPrueba.ultimo().camara().zoom == 15);
        LatLng punto = new LatLng(40.42, -3.70);
        MapaPrueba.ultimo().clic(punto);
        seleccion.findViewById(R.id.seleccion_manual_aceptar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(seleccion).getResultCode());
        // LatLng compares by value, so the parsed reply must carry exactly the clicked
        // coordinates.
        assertEquals(punto, SeleccionManualGeoActivity.parseaRespuesta(shadowOf(seleccion).getResultIntent()));

        // A second screen is built from the same intent to check the forget path on its own.
        Activity otra = Robolectric.buildActivity(SeleccionManualGeoActivity.class, llamada).setup().get();
        otra.findViewById(R.id.seleccion_manual_olvidar).performClick();
        // Forgetting returns result code 1, which equals Activity.RESULT_FIRST_USER, not RESULT_OK
        // or RESULT_CANCELED.
        assertEquals(1, shadowOf(otra).getResultCode());
    }

    /** Types into a search field, presses Go, and waits for the results list. */
    private static RecyclerView busca(Activity poi, int campo, String texto) {
        // The field id picks which search (name, town or province) is run.
        TextView entrada = poi.findViewById(campo);
        entrada.setText(texto);
        // onEditorAction runs the field's editor-action listener as if the keyboard's Go key had
        // been pressed.
        entrada.onEditorAction(EditorInfo.IME_ACTION_GO);
        RecyclerView resultados = poi.findViewById(R.id.listViewPOI);
        // Requires a mas_info view in the first row, so the wait ends only when a result row, not
        // some other view, is in place.
        espera(() -> resultados.getChildCount() > 0 && resultados.getChildAt(0).findViewById(R.id.mas_info) != null);
        return resultados;
    }

    /** Clicks the detail action with this text, scrolling the detail list to it. */
    private static void pulsa(Activity actividad, String texto) {
        RecyclerView detalles = actividad.findViewById(R.id.detalles);
        ArrayList<View> vistas = new ArrayList<>();
        // findViewsWithText appends to vistas, so the loop stops on the first position that
        // produced a match.
        for (int i = 0; vistas.isEmpty() && i < detalles.getAdapter().getItemCount(); i++) {
            detalles.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            detalles.findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        }
        // The label is the failure message when no row ever shows the text.
        assertTrue(texto, !vistas.isEmpty());
        // Matching is a case-insensitive substring, so the first match is clicked even if a longer
        // label also contains the text.
        vistas.get(0).performClick();
    }

    /** Whether the card the map page shows first names this point. */
    private static boolean primeraTarjeta(Activity poi, String nombre) {
        // ViewPager keeps neighbouring pages as children too, so containing the name is not
        // enough.
        ViewPager tarjetas = poi.findViewById(R.id.items_pager);
        for (int i = 0; i < tarjetas.getChildCount(); i++) {
            View pagina = tarjetas.getChildAt(i);
            ArrayList<View> vistas = new ArrayList<>();
            pagina.findViewsWithText(vistas, nombre, View.FIND_VIEWS_WITH_TEXT);
            // The page whose left edge equals the pager's scroll offset is the one on screen. Its
            // answer is returned, and other pages are skipped.
            if (pagina.getLeft() == tarjetas.getScrollX()) return !vistas.isEmpty();
        }
        // No aligned page, for example before the pager has pages, counts as not shown.
        return false;
    }

    /**
     * Waits for at least one child, then returns the index of the first attached child that
     * contains the text. It throws if none does, so a missing option fails the test.
     */
    private static int opcion(ViewGroup lista, String texto) {
        espera(() -> lista.getChildCount() > 0);
        for (int i = 0; i < lista.getChildCount(); i++) {
            ArrayList<View> vistas = new ArrayList<>();
            lista.getChildAt(i).findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
            if (!vistas.isEmpty()) return i;
        }
        throw new AssertionError("sin opción " + texto);
    }

    private static String texto(View vista, int id) {
        // Null-safe at both steps, so a missing row or missing view gives null instead of
        // throwing.
        TextView t = vista == null ? null : vista.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Switches on both providers, then simulates a GPS fix through the shadow location manager for
     * listeners registered with it.
     */
    static void posicion(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix carries 10 m accuracy, the current wall-clock time and the current
        // elapsed-realtime timestamp, so either clock sees it as fresh.
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
    }

    /** Runs the main looper while background work (loaders, server calls) finishes. */
    static void espera(BooleanSupplier condicion) {
        for (int i = 0; i < 400; i++) {
            if (condicion.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails with an AssertionError rather than returning false, so callers need no assert of
        // their own.
        throw new AssertionError("condición no cumplida a tiempo");
    }
}
