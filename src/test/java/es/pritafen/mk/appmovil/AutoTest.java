package es.pritafen.mk.appmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import es.pritafen.mk.appmovil.actividades.AlertasConduccionActivity;
import es.pritafen.mk.appmovil.actividades.AutoActivity;
import es.pritafen.mk.appmovil.actividades.AyudaAGActivity;
import es.pritafen.mk.appmovil.actividades.AyudaAGPagerActivity;
import es.pritafen.mk.appmovil.actividades.DiagnosticoActivity;
import es.pritafen.mk.appmovil.actividades.GaleriaFotosActivity;
import es.pritafen.mk.appmovil.actividades.ListaObjetosSimplesActivity;
import es.pritafen.mk.appmovil.actividades.ParkingActivity;
import es.pritafen.mk.appmovil.actividades.ParkingAnadirAlertaActivity;
import es.pritafen.mk.appmovil.actividades.VehiculoAnadirActivity;
import es.pritafen.mk.appmovil.actividades.VehiculosListaActivity;
import es.pritafen.mk.appmovil.actividades.alertas.AlertasAnadirMantenimientoActivity;
import es.pritafen.mk.appmovil.actividades.alertas.AlertasAnadirMedicaActivity;
import es.pritafen.mk.appmovil.actividades.alertas.AlertasMantenimientoActivity;
import es.pritafen.mk.appmovil.actividades.alertas.AlertasMedicasActivity;
import es.pritafen.mk.appmovil.datos.api.db.OrmHelper;
import es.pritafen.mk.appmovil.datos.cargadores.CargadorDatosBase;
import es.pritafen.mk.appmovil.datos.modelo.Bateria;
import es.pritafen.mk.appmovil.datos.modelo.Marca;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.ui.ContextMenuRecyclerView;
import es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper;
import es.pritafen.mk.appmovil.utils.GestionParking;
import es.pritafen.mk.appmovil.utils.ServicioParaAlarmas;
import es.pritafen.mk.servidor.ServidorPrueba;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The Auto section: vehicles, parking, alerts, driving breaks, diagnosis, gallery, help, refresh. */
@RunWith(RobolectricTestRunner.class)
public class AutoTest {

    private Application app;

    @BeforeClass
    public static void servidor() {
        // Started once for the class; antes resets its data before each test, so no test sees
        // another's changes.
        ServidorPrueba.arranca();
    }

    @Before
    public void antes() {
        ServidorPrueba.get().reinicia();
        app = RuntimeEnvironment.getApplication();
        // The notification helper keeps the first context it gets for the life of the process;
        // each test has an application of its own.
        try {
            // The field is looked up by name through reflection, so renaming it makes every test
            // here fail in antes with an IllegalStateException.
            java.lang.reflect.Field unico = NotificationHelper.class.getDeclaredField("notifClass");
            unico.setAccessible(true);
            unico.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void autoMuestraSusEntradasYSinVehiculoPideAnadirUno() {
        AutoActivity auto = Robolectric.buildActivity(AutoActivity.class).setup().get();
        RecyclerView lista = auto.findViewById(android.R.id.list);
        // Twelve menu rows. The positions desdeAuto taps elsewhere (6 parking, 8 diagnosis, 9
        // maintenance, 10 driving) depend on this order.
        assertEquals(12, lista.getAdapter().getItemCount());
        assertTrue(textos(lista).contains(auto.getString(R.string.utilidades_auto_alertas_mantenimiento)));

        // The dialog may appear only after posted work has run, so the test waits for it instead
        // of checking at once.
        espera(() -> ShadowDialog.getLatestDialog() != null);
        pulsa(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent anadir = shadowOf(app).getNextStartedActivity();
        assertEquals(VehiculoAnadirActivity.class.getName(), anadir.getComponent().getClassName());
        // -1 is the id the screen is opened with for a new vehicle, the same value the test passes
        // to getCallingIntent for adding one.
        assertEquals(-1L, anadir.getLongExtra("idVehiculo", 0));
    }

    @Test
    public void anadirEditarYBorrarVehiculoConservaLaMarca() {
        VehiculosManager manager = App.globales(app).managerDeVehiculos();
        espera(() -> manager.getMarcas().size() > 0);

        VehiculoAnadirActivity alta = Robolectric.buildActivity(VehiculoAnadirActivity.class,
                VehiculoAnadirActivity.getCallingIntent(app, -1L, true)).setup().get();
        // A one-element array lets the lambda hand the started intent out. The tap is repeated on
        // every poll until it actually opens a screen.
        Intent[] abierta = new Intent[1];
        espera(() -> {
            pulsa(alta.findViewById(R.id.tvMarca)); // the brand list opens once the brands are loaded
            return (abierta[0] = shadowOf(alta).getNextStartedActivity()) != null;
        });
        Intent selector = abierta[0];
        // The picker is built from the intent the form started, and its result goes back with that
        // same intent, so the form matches the result to its request.
        ListaObjetosSimplesActivity lista = Robolectric.buildActivity(ListaObjetosSimplesActivity.class, selector).setup().get();
        pulsaFila(lista.findViewById(android.R.id.list), 0);
        // Picking row 0 must give the first brand in the manager's list, which the assertions
        // below compare against.
        shadowOf(alta).receiveResult(selector, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
        ((EditText) alta.findViewById(R.id.etMatricula)).setText("1234abc");
        pulsa(alta.findViewById(R.id.btAnadir));
        espera(alta::isFinishing);
        Vehiculo nuevo = manager.getVehiculoSeleccionado();
        Marca primera = manager.getMarcas().get(0);
        assertEquals(primera.getNombreMarca(), nuevo.getMarca());
        assertEquals(primera.getCodMarca(), nuevo.getCodMarca());
        // Entered in lower case, stored in upper case.
        assertEquals("1234ABC", nuevo.getMatricula());

        VehiculoAnadirActivity edicion = Robolectric.buildActivity(VehiculoAnadirActivity.class,
                VehiculoAnadirActivity.getCallingIntent(app, nuevo.getId(), true)).setup().get();
        EditText descripcion = edicion.findViewById(R.id.etDesc);
        // The form fills in the stored vehicle asynchronously; waiting for the plate makes sure
        // the description is typed over loaded data, not before it arrives.
        espera(() -> "1234ABC".equals(((EditText) edicion.findViewById(R.id.etMatricula)).getText().toString()));
        descripcion.setText("Familiar");
        pulsa(edicion.findViewById(R.id.btAnadir));
        espera(() -> "Familiar".equals(manager.getVehiculo(nuevo.getId()).getDescripcion()));
        // An edit that changes only the description must leave the brand code as it was.
        assertEquals(primera.getCodMarca(), manager.getVehiculo(nuevo.getId()).getCodMarca());

        VehiculoAnadirActivity borrado = Robolectric.buildActivity(VehiculoAnadirActivity.class,
                VehiculoAnadirActivity.getCallingIntent(app, nuevo.getId(), true)).setup().get();
        espera(() -> "1234ABC".equals(((EditText) borrado.findViewById(R.id.etMatricula)).getText().toString()));
        pulsa(borrado.findViewById(R.id.btEliminar));
        // The delete button asks for confirmation first; the dialog must be both created and
        // showing before its positive button is pressed.
        espera(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pulsa(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        idle();
        espera(() -> manager.getVehiculo(nuevo.getId()) == null);
        assertTrue(borrado.isFinishing());
    }

    @Test
    public void laListaDeVehiculosCambiaElActivo() {
        VehiculosManager manager = App.globales(app).managerDeVehiculos();
        // Both vehicles are added with the last argument false; the bar is then expected to show
        // the first one, Alba.
        manager.anadirVehiculo("Alba", "M01", "", "1111AAA", "Gasolina_95", 60, 5.5f, "Manual", "Manual", false);
        Vehiculo segundo = manager.anadirVehiculo("Brisa", "M02", "", "2222BBB", "Gasolina_95", 60, 5.5f, "Manual", "Manual", false);

        AutoActivity auto = Robolectric.buildActivity(AutoActivity.class).setup().get();
        TextView barra = auto.findViewById(R.id.vehiculoContainer);
        espera(() -> barra.getVisibility() == View.VISIBLE && barra.isEnabled());
        // The bar shows name and plate joined by " · ".
        assertEquals("Alba · 1111AAA", barra.getText().toString());
        pulsa(barra);
        Intent intent = shadowOf(auto).getNextStartedActivity();
        assertEquals(VehiculosListaActivity.class.getName(), intent.getComponent().getClassName());

        VehiculosListaActivity vehiculos = Robolectric.buildActivity(VehiculosListaActivity.class, intent).setup().get();
        RecyclerView lista = vehiculos.findViewById(android.R.id.list);
        espera(() -> lista.getAdapter().getItemCount() == 2);
        // Called only for its layout step, so the rows have view holders for
        // findViewHolderForAdapterPosition.
        textos(lista);
        // Ticking the second row's checkbox changes the active vehicle. The Auto screen, still
        // open, updates its bar to match.
        pulsa(lista.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbSeleccionado));
        espera(() -> manager.getVehiculoSeleccionado().getId() == segundo.getId());
        espera(() -> "Brisa · 2222BBB".equals(barra.getText().toString()));
    }

    @Test
    public void parkingGuardaPosicionYFotoDeLaGaleriaYLasMuestraDeNuevo() throws Exception {
        // Sets the fix before the screen opens, so the saved car is expected at latitude 40.4168.
        posicion(40.4168, -3.7038);
        ParkingActivity parking = Robolectric.buildActivity(ParkingActivity.class, desdeAuto(6)).setup().get();
        idle();
        pulsa(parking.findViewById(R.id.eliminar_guardar));
        // A fresh GestionParking reads what the screen persisted, so the assertions check stored
        // state rather than the screen's memory.
        GestionParking guardado = new GestionParking(app, null);
        assertTrue(guardado.isIniciado());
        assertEquals(40.4168, guardado.getPosicionCoche().latitude, 1e-5);

        pulsa(parking.findViewById(R.id.anadir_foto));
        Intent abreGaleria = shadowOf(parking).getNextStartedActivity();
        GaleriaFotosActivity galeria = Robolectric.buildActivity(GaleriaFotosActivity.class, abreGaleria).setup().get();
        android.app.AlertDialog opciones = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the options dialog leads to a chooser for existing images, while item 0 leads
        // to the camera, as the gallery camera test shows.
        opciones.getListView().performItemClick(null, 1, 1);
        Intent elegir = shadowOf(galeria).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        // A real JPEG file stands in for the picked image and is returned as a file URI.
        File origen = jpeg(new File(app.getCacheDir(), "elegida.jpg"));
        shadowOf(galeria).receiveResult(elegir, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(origen)));
        recorta(galeria);
        assertTrue(galeria.isFinishing());
        // The gallery's result reaches parking with the intent parking used to open it.
        shadowOf(parking).receiveResult(abreGaleria, shadowOf(galeria).getResultCode(), shadowOf(galeria).getResultIntent());
        espera(() -> new GestionParking(app, null).hayImagen());

        ParkingActivity otra = Robolectric.buildActivity(ParkingActivity.class, ParkingActivity.getCallingIntent(app)).setup().get();
        // A new instance must show the saved state: the toggle checked, the photo caption, and the
        // directions button visible.
        assertTrue(((ToggleButton) otra.findViewById(R.id.eliminar_guardar)).isChecked());
        assertEquals(otra.getString(R.string.alertas_localizarcoche_verfoto),
                ((TextView) otra.findViewById(R.id.circular_foto_texto)).getText().toString());
        assertEquals(View.VISIBLE, otra.findViewById(R.id.como_ir).getVisibility());
    }

    @Test
    public void laAlarmaPuestaLuegoNoMueveElCocheGuardado() {
        posicion(40.4168, -3.7038);
        ParkingActivity parking = Robolectric.buildActivity(ParkingActivity.class, desdeAuto(6)).setup().get();
        idle();
        pulsa(parking.findViewById(R.id.eliminar_guardar));

        // The phone moves between saving and adding the alert, so the test can tell the saved
        // position from the current fix.
        posicion(40.4530, -3.6883); // later, somewhere else
        ParkingActivity luego = Robolectric.buildActivity(ParkingActivity.class, ParkingActivity.getCallingIntent(app)).setup().get();
        idle();
        pulsa(luego.findViewById(R.id.anadir_alerta));
        Intent pide = shadowOf(luego).getNextStartedActivity();
        ParkingAnadirAlertaActivity alerta = Robolectric.buildActivity(ParkingAnadirAlertaActivity.class, pide).setup().get();
        pulsa(alerta.findViewById(R.id.anadirAlerta));
        shadowOf(luego).receiveResult(pide, shadowOf(alerta).getResultCode(), shadowOf(alerta).getResultIntent());
        assertTrue(((ToggleButton) luego.findViewById(R.id.anadir_alerta)).isChecked());
        // The car must still be at the first fix, 40.4168, not at the later 40.4530.
        assertEquals(40.4168, new GestionParking(app, null).getPosicionCoche().latitude, 1e-5);
    }

    @Test
    public void elAvisoDelParquimetroLlegaComoNotificacion() {
        posicion(40.4168, -3.7038);
        ParkingActivity parking = Robolectric.buildActivity(ParkingActivity.class, desdeAuto(6)).setup().get();
        idle();
        pulsa(parking.findViewById(R.id.eliminar_guardar));
        pulsa(parking.findViewById(R.id.anadir_alerta));
        Intent pide = shadowOf(parking).getNextStartedActivity();
        ParkingAnadirAlertaActivity alerta = Robolectric.buildActivity(ParkingAnadirAlertaActivity.class, pide).setup().get();
        Calendar dentroDeDosHoras = Calendar.getInstance();
        dentroDeDosHoras.add(Calendar.HOUR_OF_DAY, 2);
        ((TimePicker) alerta.findViewById(R.id.timePicker)).setCurrentHour(dentroDeDosHoras.get(Calendar.HOUR_OF_DAY));
        pulsa(alerta.findViewById(R.id.anadirAlerta));
        shadowOf(parking).receiveResult(pide, shadowOf(alerta).getResultCode(), shadowOf(alerta).getResultIntent());
        assertTrue(((ToggleButton) parking.findViewById(R.id.anadir_alerta)).isChecked());

        // The parking meter alarm is found under the same action as maintenance alerts, and alarma
        // also asserts it is the only one.
        ShadowAlarmManager.ScheduledAlarm alarma = alarma("es.pritafen.mk.appmovil.alarma.mantenimiento");
        // Checked only as more than one hour ahead, not as an exact trigger time.
        assertTrue(alarma.triggerAtTime > System.currentTimeMillis() + 3600_000L);
        String titulo = app.getString(R.string.alertas_parquimetro_push_titulo);
        Notification aviso = disparaYEsperaAviso(alarma, titulo);
        // Tapping the notification must open the parking screen.
        assertEquals(ParkingActivity.class.getName(),
                shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alertaDeMantenimientoSeAnadeListaAvisaYSeBorra() {
        // Row 9 of the Auto menu opens the maintenance alerts.
        AlertasMantenimientoActivity lista = Robolectric.buildActivity(AlertasMantenimientoActivity.class, desdeAuto(9)).setup().get();
        pulsa(lista.findViewById(R.id.anadirAlerta));
        AlertasAnadirMantenimientoActivity anadir = Robolectric.buildActivity(AlertasAnadirMantenimientoActivity.class,
                shadowOf(lista).getNextStartedActivity()).setup().get();
        ((EditText) anadir.findViewById(R.id.titulo)).setText("Cambio de aceite");
        Calendar dia = Calendar.getInstance();
        // Ten days ahead, so the alert lies in the future when it is saved.
        dia.add(Calendar.DATE, 10);
        ((DatePicker) anadir.findViewById(R.id.datePicker)).updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        pulsa(anadir.findViewById(R.id.anadirAlerta));
        assertTrue(anadir.isFinishing());

        RecyclerView filas = lista.findViewById(R.id.recyclerView);
        espera(() -> textos(filas).contains("Cambio de aceite"));
        // Firing the alarm must lead to a notification whose text is the alert's title.
        disparaYEsperaAviso(alarma("es.pritafen.mk.appmovil.alarma.mantenimiento"), "Cambio de aceite");

        View fila = filas.findViewHolderForAdapterPosition(0).itemView;
        // The long click must be handled. The menu choice is then delivered directly, with a
        // RoboMenuItem whose menu info carries row 0 and that row's adapter id.
        assertTrue(fila.performLongClick());
        final long id = filas.getAdapter().getItemId(0);
        lista.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.elimina_mantenimiento) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new ContextMenuRecyclerView.RecyclerContextMenuInfo(0, id);
            }
        });
        espera(() -> !textos(filas).contains("Cambio de aceite"));
    }

    @Test
    public void alertaMedicaDiariaSeRepiteCadaDiaYTrasAvisarSeProgramaOtraVez() {
        AlertasMedicasActivity lista = Robolectric.buildActivity(AlertasMedicasActivity.class,
                AlertasMedicasActivity.getCallingIntent(app)).setup().get();
        pulsa(lista.findViewById(R.id.anadirAlerta));
        AlertasAnadirMedicaActivity anadir = Robolectric.buildActivity(AlertasAnadirMedicaActivity.class,
                shadowOf(lista).getNextStartedActivity()).setup().get();
        ((EditText) anadir.findViewById(R.id.titulo)).setText("Ibuprofeno");
        ((TimePicker) anadir.findViewById(R.id.timePicker)).setCurrentHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 3) % 24);
        // Ticking repeat daily is expected to give the alarm an INTERVAL_DAY repeat, as asserted
        // below.
        pulsa(anadir.findViewById(R.id.cbRepetirDiariamente));
        pulsa(anadir.findViewById(R.id.anadirAlerta));

        ShadowAlarmManager.ScheduledAlarm alarma = alarma("es.pritafen.mk.appmovil.alarma.mantenimiento");
        assertEquals(AlarmManager.INTERVAL_DAY, alarma.interval);
        disparaYEsperaAviso(alarma, "Ibuprofeno");
        // After firing, exactly one alarm with that action must remain, and it must be due exactly
        // one day after the fired one.
        espera(() -> alarmas("es.pritafen.mk.appmovil.alarma.mantenimiento").size() == 1
                && alarmas("es.pritafen.mk.appmovil.alarma.mantenimiento").get(0).triggerAtTime == alarma.triggerAtTime + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void alertaDeConduccionSuenaYSeParaDesdeLaNotificacion() throws Exception {
        AtomicInteger sonidos = new AtomicInteger();
        // Each media source the app prepares counts as one sound and reports a 1000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> {
            sonidos.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        AlertasConduccionActivity conduccion = Robolectric.buildActivity(AlertasConduccionActivity.class, desdeAuto(10)).setup().get();
        ((NumberPicker) conduccion.findViewById(R.id.minutos)).setValue(30);
        ToggleButton iniciar = conduccion.findViewById(R.id.iniciar);
        pulsa(iniciar);
        ShadowAlarmManager.ScheduledAlarm alarma = alarma("es.pritafen.mk.appmovil.alarma.sonar");
        assertEquals(30 * 60_000L, alarma.interval);

        // The alarm's PendingIntent is sent directly, and the main looper is idled so the
        // receiver's work runs; exactly one sound must follow.
        alarma.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sonidos.get());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification aviso = shadowOf(nm).getNotification(7);
        // The notification posted under id 7 has the stop as its first action. Afterwards there
        // must be no sound alarm, no notification 7, and the start toggle must be off.
        aviso.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarmas("es.pritafen.mk.appmovil.alarma.sonar").isEmpty());
        assertNull(shadowOf(nm).getNotification(7));
        assertFalse(iniciar.isChecked());
    }

    @Test
    public void diagnosticoMuestraLaUltimaLecturaDeBateria() {
        VehiculosManager manager = App.globales(app).managerDeVehiculos();
        manager.anadirVehiculo("Alba", "M01", "", "1111AAA", "Gasolina_95", 60, 5.5f, "Manual", "Manual", true);
        Vehiculo vehiculo = manager.getVehiculoSeleccionado();
        // Two readings on different days; the screen must show the later one.
        App.globales(app).dataTool().createOrUpdate(new Bateria(vehiculo, "01/03/2026", 13000, 12600));
        App.globales(app).dataTool().createOrUpdate(new Bateria(vehiculo, "02/03/2026", 12000, 11500));

        DiagnosticoActivity diagnostico = Robolectric.buildActivity(DiagnosticoActivity.class, desdeAuto(8)).setup().get();
        String texto = ((TextView) diagnostico.findViewById(R.id.textUltimoEstado)).getText().toString();
        // The later reading (12000, 11500) is expected as the KO label followed by " 11.5", that
        // is 11500 divided by 1000, then the units string.
        assertEquals(diagnostico.getString(R.string.diagnostico_vehiculo_result_ko) + " 11.5"
                + diagnostico.getString(R.string.diagnostico_vehiculo_data_units), texto);
        assertEquals(View.VISIBLE, diagnostico.findViewById(R.id.graph).getVisibility());
    }

    @Test
    public void trasActualizarLaBaseDosCochesGuardanSuBateriaElMismoDia() {
        // The app's own helper: ORMLite keeps one set of table settings per process, which a second
        // helper can't configure again.
        OrmHelper base = ReflectionHelpers.<javax.inject.Provider<OrmHelper>>getField(App.globales(app), "proporcionaOrmHelperProvider").get();
        SQLiteDatabase db = base.getWritableDatabase();
        // Version 40's table held one reading per date for all cars.
        db.execSQL("DROP TABLE bateria");
        // Rebuilds the old table by hand, with the date unique across every vehicle.
        db.execSQL("CREATE TABLE bateria (id INTEGER PRIMARY KEY AUTOINCREMENT, id_vehiculo BIGINT, fecha VARCHAR,"
                + " bateria_activa INTEGER, bateria_passiva INTEGER, UNIQUE (fecha))");
        String lectura = "INSERT INTO bateria (id_vehiculo, fecha, bateria_activa, bateria_passiva) VALUES (?, ?, ?, ?)";
        // This row for vehicle 1 is written before the upgrade, and the final count of two shows
        // it survived the migration.
        db.execSQL(lectura, new Object[]{1, "01/03/2026", 13000, 12600});
        // Runs the app's upgrade step from 40 to 41 on this database; afterwards a same-date
        // reading for vehicle 2 must be accepted.
        base.onUpgrade(db, base.getConnectionSource(), 40, 41);
        db.execSQL(lectura, new Object[]{2, "01/03/2026", 12000, 11500});
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "bateria"));
    }

    @Test
    public void galeriaHaceFotoLaRecortaYLaDevuelve() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A made-up camera activity with a capture filter, so an ACTION_IMAGE_CAPTURE intent
        // resolves.
        ComponentName camara = new ComponentName("es.ejemplo.camara", "es.ejemplo.camara.Captura");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camara);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camara, filtroCamara());
        ParkingActivity parking = Robolectric.buildActivity(ParkingActivity.class, desdeAuto(6)).setup().get();
        pulsa(parking.findViewById(R.id.anadir_foto));
        GaleriaFotosActivity galeria = Robolectric.buildActivity(GaleriaFotosActivity.class,
                shadowOf(parking).getNextStartedActivity()).setup().get();

        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent foto = shadowOf(galeria).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, foto.getAction());
        // The camera is handed a content URI as output, not a file path.
        assertEquals("content", ((Uri) foto.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The camera's work is played by writing a JPEG into the first file listed in the app's
        // pictures directory, which the gallery created for the capture.
        File hecha = jpeg(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0]);
        Thread.sleep(1100);
        shadowOf(galeria).receiveResult(foto, Activity.RESULT_OK, null);
        recorta(galeria);

        // After cropping, the original capture has been deleted, and exactly one image, the
        // cropped file, is returned.
        assertFalse(hecha.exists());
        ArrayList<es.pritafen.mk.appmovil.utils.ImagenInfo> fotos =
                GaleriaFotosActivity.recuperaDesdeResultado(shadowOf(galeria).getResultIntent());
        assertEquals(1, fotos.size());
        assertTrue(new File(fotos.get(0).getUri().getPath()).exists());
    }

    @Test
    public void ayudaAutoGuardianAbreLaPaginaElegida() {
        AutoActivity auto = Robolectric.buildActivity(AutoActivity.class).setup().get();
        RecyclerView lista = auto.findViewById(android.R.id.list);
        textos(lista);
        // Row 0 of the Auto menu opens the help list.
        pulsa(lista.findViewHolderForAdapterPosition(0).itemView);
        AyudaAGActivity ayuda = Robolectric.buildActivity(AyudaAGActivity.class, shadowOf(auto).getNextStartedActivity()).setup().get();
        ListView titulos = ayuda.findViewById(R.id.lista_ayuda_ag);
        // Eight help titles; the tap opens the one at position 2.
        assertEquals(8, titulos.getAdapter().getCount());
        titulos.performItemClick(null, 2, 2);

        AyudaAGPagerActivity paginas = Robolectric.buildActivity(AyudaAGPagerActivity.class, shadowOf(ayuda).getNextStartedActivity()).setup().get();
        ViewPager pager = paginas.findViewById(R.id.vpPager);
        assertEquals(2, pager.getCurrentItem());
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the page at position 2.
        Fragment pagina = paginas.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":2");
        WebView web = (WebView) pagina.getView();
        // That page's WebView must have been loaded with the content string for page 2.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(paginas.getString(R.string.ayuda_ag_contenido2)));
    }

    @Test
    public void laTareaProgramadaRefrescaLasMarcasDesdeElServidor() {
        VehiculosManager manager = App.globales(app).managerDeVehiculos();
        espera(() -> manager.getMarcas().size() > 0);
        // Before the refresh, the stored brands begin with Alba.
        assertEquals("Alba", manager.getMarcas().get(0).getNombreMarca());
        SharedPreferences mgs = app.getSharedPreferences(CargadorDatosBase.TAG_PREFERENCIAS_MGS, Context.MODE_PRIVATE);
        // The first load stamps its date after the brands are written; back-date only once it has.
        espera(() -> mgs.contains(CargadorDatosBase.TAG_FECHA_PREFERENCIAS_MGS));
        // Back-dated three days, so the stored load looks three days old when the task runs.
        mgs.edit()
                .putLong(CargadorDatosBase.TAG_FECHA_PREFERENCIAS_MGS, System.currentTimeMillis() - 3 * AlarmManager.INTERVAL_DAY)
                .commit();

        Intent tarea = null;
        // Drains every recorded service start and keeps the last one aimed at the refresh task.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (TareaComprobacionNovedades.class.getName().equals(i.getComponent().getClassName())) tarea = i;
        }
        assertNotNull("App programa la tarea", tarea);
        // Created and started by hand with the scheduled intent, because without service shadows
        // Robolectric only records the start.
        Robolectric.buildService(TareaComprobacionNovedades.class, tarea).create().startCommand(0, 1);
        String primeraDelServidor = ServidorPrueba.get().datos().get("marcas").get(0).get("nombreMarca").asText();
        espera(() -> {
            List<Marca> marcas = manager.getMarcas();
            return !marcas.isEmpty() && primeraDelServidor.equals(marcas.get(0).getNombreMarca());
        });
    }

    // ----------------------------------------------------------------------------------------

    /** Opens Auto and taps the row at that adapter position; returns the screen it starts. */
    private Intent desdeAuto(int fila) {
        AutoActivity auto = Robolectric.buildActivity(AutoActivity.class).setup().get();
        RecyclerView lista = auto.findViewById(android.R.id.list);
        // Rows are tapped only once the vehicle bar is enabled.
        espera(() -> auto.findViewById(R.id.vehiculoContainer).isEnabled());
        pulsaFila(lista, fila);
        return shadowOf(auto).getNextStartedActivity();
    }

    private static void espera(java.util.function.BooleanSupplier condicion) {
        // Up to 300 rounds of idle, each with a 50 ms sleep, so about 15 seconds of real time pass
        // before the assertion fails.
        for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
            idle();
        }
        // Evaluated once more after the loop, so a condition first met in the last round still
        // passes.
        assertTrue("la condición no se cumplió a tiempo", condicion.getAsBoolean());
    }

    /** Visible texts under a view; a RecyclerView is first laid out tall enough for all its rows. */
    private static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        if (vista instanceof RecyclerView) {
            // Laid out at exactly 480×4000 px, so even a long list binds every row and each row
            // has a view holder.
            vista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            vista.layout(0, 0, 480, 4000);
        }
        if (vista instanceof TextView) {
            // Collects every text, including empty and hidden ones, since visibility is not
            // checked here.
            textos.add(((TextView) vista).getText().toString());
        } else if (vista instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) vista).getChildCount(); i++) {
                textos.addAll(textos(((android.view.ViewGroup) vista).getChildAt(i)));
            }
        }
        return textos;
    }

    /** Taps a view and lets the main looper run (ButterKnife ignores a second tap until then). */
    private static void pulsa(View vista) {
        vista.performClick();
        idle();
    }

    private static void idle() {
        // Idle, then a short real sleep for background threads, then idle again to run whatever
        // they posted back.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pulsaFila(RecyclerView lista, int fila) {
        // Lays the list out first, so the view holder for that row exists.
        textos(lista);
        pulsa(lista.findViewHolderForAdapterPosition(fila).itemView);
    }

    private void posicion(double lat, double lng) {
        // Grants both location permissions and enables GPS before setting the fix, so the app's
        // location reads succeed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(lat);
        aqui.setLongitude(lng);
        aqui.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
    }

    private static IntentFilter filtroCamara() {
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        return filtro;
    }

    private static File jpeg(File fichero) throws Exception {
        fichero.getParentFile().mkdirs();
        // Writes a black 64×48 RGB image as a real JPEG file, creating missing parent directories
        // first.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", fichero);
        return fichero;
    }

    /** Answers the crop screen the gallery opened, with a cropped image in its output file. */
    private static void recorta(GaleriaFotosActivity galeria) throws Exception {
        Intent recorte = shadowOf(galeria).getNextStartedActivity();
        // Checks that the gallery asked for the crop screen, by its class name.
        assertEquals("com.soundcloud.android.crop.CropImageActivity", recorte.getComponent().getClassName());
        Uri salida = recorte.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result is played by writing a JPEG at the output path the gallery chose.
        jpeg(new File(salida.getPath()));
        Thread.sleep(1100);
        // Returned with the same output URI in the extras, the way a crop screen answers.
        shadowOf(galeria).receiveResult(recorte, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, salida));
        espera(galeria::isFinishing);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarmas(String accion) {
        List<ShadowAlarmManager.ScheduledAlarm> encontradas = new ArrayList<>();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Alarms are told apart by the action of the intent saved in their PendingIntent;
            // alarms without an operation are skipped.
            if (a.operation != null && accion.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                encontradas.add(a);
            }
        }
        return encontradas;
    }

    private ShadowAlarmManager.ScheduledAlarm alarma(String accion) {
        List<ShadowAlarmManager.ScheduledAlarm> encontradas = alarmas(accion);
        // Exactly one alarm with that action must be scheduled.
        assertEquals(1, encontradas.size());
        return encontradas.get(0);
    }

    /** Fires the alarm, runs the service the receiver starts and waits for its notification. */
    private Notification disparaYEsperaAviso(ShadowAlarmManager.ScheduledAlarm alarma, String texto) {
        try {
            alarma.operation.send();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent servicio;
        do {
            // Skips other recorded service starts until it reaches ServicioParaAlarmas, the one
            // the receiver started.
            servicio = shadowOf(app).getNextStartedService();
        } while (!ServicioParaAlarmas.class.getName().equals(servicio.getComponent().getClassName()));
        // Run by hand, because this class installs no service shadows and Robolectric only records
        // the start.
        Robolectric.buildService(ServicioParaAlarmas.class, servicio).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] aviso = new Notification[1];
        espera(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // Matches on EXTRA_TEXT. String.valueOf turns a missing text into the string
                // "null" instead of throwing, and the last matching notification wins.
                if (texto.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) aviso[0] = n;
            }
            return aviso[0] != null;
        });
        return aviso[0];
    }
}
