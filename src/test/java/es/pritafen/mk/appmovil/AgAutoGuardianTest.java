/*
 * Runs the app's AutoGuardian flows end to end under Robolectric, with an AutoGuardianSimulado
 * installed for each test and a ServidorPrueba HTTP server. It checks what reaches the device, the
 * server, the database, notifications and screens. prepara resets the app's process-wide
 * singletons and builds a fixed setting: granted permissions, Bluetooth LE, a known GPS fix and
 * one vehicle. The helpers chain into the common paths: registraConocido stores a registered
 * device, disparaConexionAutomatica fires the auto-connect alarm, and conectaConocido runs both
 * and waits for the service. espera and esperaActividad poll conditions while running the main
 * looper, failing on timeout or on any failure the device recorded.
 */
package es.pritafen.mk.appmovil;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import es.pritafen.mk.appmovil.actividades.AGBaseInfoActivity;
import es.pritafen.mk.appmovil.actividades.AGBootloaderActivity;
import es.pritafen.mk.appmovil.actividades.AGDatosFabricacionActivity;
import es.pritafen.mk.appmovil.actividades.AGModificarActivity;
import es.pritafen.mk.appmovil.actividades.AGTestActivity;
import es.pritafen.mk.appmovil.actividades.AlarmaAccidenteActivity;
import es.pritafen.mk.appmovil.actividades.AutoActivity;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.ControladorConstantes;
import es.pritafen.mk.appmovil.ag.basedatos.dispositivos.ControladorDispositivos;
import es.pritafen.mk.appmovil.ag.service.ConectividadAutoGuardian;
import es.pritafen.mk.appmovil.ag.service.ServicioAutoGuardian;
import es.pritafen.mk.appmovil.ag.service.tareas.TareaConexionAutomatica;
import es.pritafen.mk.appmovil.ag.service.tareas.TareaEnviarEventoPendiente;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.autoguardian.base.HelperAutoGuardian;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;
import es.pritafen.mk.bluetooth.HelperBluetooth;
import es.pritafen.mk.autoguardian.base.IHelperAutoGuardian;
import es.pritafen.mk.dispositivo.AutoGuardianSimulado;
import es.pritafen.mk.servidor.ServidorPrueba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AutoGuardian jobs with the stand-in device (stubs) and the server stand-in. The device
 * answers from its own thread and the app waits on real timers (5 s scan, 7 s "connected"), so
 * each test waits on conditions while it runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AgServicios.Contexto.class, AgServicios.Servicio.class, AgServicios.Actividades.class})
public class AgAutoGuardianTest {

    // The counter is static, so it outlives each test instance. JUnit creates a new instance for
    // every test, so each MAC takes the next counter value as its last byte: 01, then 02, and so
    // on.
    private static int pruebas;
    /** A new address per test: a state machine left by an earlier test cannot reach this device. */
    private final String MAC = String.format("00:1E:C0:12:34:%02X", ++pruebas);
    // The serial joined with the MAC forms the device's server identifier. registraConocido asks
    // for the key of SERIAL + MAC, and the wizard test checks the same concatenation.
    private static final String SERIAL = "AGSIML004";

    private Application app;
    private ServidorPrueba servidor;
    private AutoGuardianSimulado dispositivo;
    private Vehiculo vehiculo;

    @Before
    public void prepara() {
        // Process-wide singletons of the app outlive a test's Application.
        ReflectionHelpers.setStaticField(HelperAutoGuardian.class, "instance", null);
        ReflectionHelpers.setStaticField(AgPrefsManagerSingleton.class, "instance", null);
        ReflectionHelpers.setStaticField(IntermediarioBluetooth.Builder.class, "instance", null);
        ReflectionHelpers.setStaticField(HelperBluetooth.Builder.class, "instance", null);
        // Service tracking and the server are reset after the singletons are cleared, and the
        // server is already running when the idle below lets the app's start-up tasks run.
        AgServicios.reinicia();
        ServidorPrueba.arranca();
        servidor = ServidorPrueba.get();
        servidor.reinicia();
        app = RuntimeEnvironment.getApplication();
        // The tasks App runs at start find Bluetooth off and no device yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric decodes no audio: the alarm sound gets a plain half-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // CALL_PHONE is among the granted permissions. sinPermisoLaLlamadaSeHaceAlConcederlo
        // withdraws it again to exercise the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This latitude, 40.4169, is what unChoqueLlegaAlServidorYLaAlarmaSeCancela expects in the
        // event's geolocalizacion, to within 1e-6.
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(40.4169);
        aqui.setLongitude(-3.7035);
        aqui.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
        // registraConocido sends this vehicle's plate when it asks for the device key, and the
        // wizard test expects this vehicle's id on the stored device.
        vehiculo = App.globales(app).managerDeVehiculos().anadirVehiculo("Seat", "SEAT", "Seat León", "1234ABC",
                "Gasolina_95", 50, 6.5f, "Manual", "Manual", true);
        // The device is installed only after the vehicle exists. retira removes it again after
        // each test.
        dispositivo = new AutoGuardianSimulado(MAC, SERIAL).instala();
    }

    @After
    public void retira() {
        // The null check covers a prepara that failed before the device was created.
        if (dispositivo != null) dispositivo.retira();
        // The process-wide helper outlives the test: its late callbacks go nowhere.
        HelperAutoGuardian.getInstance(app, (IHelperAutoGuardian) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IHelperAutoGuardian.class}, (p, m, a) -> null));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void elAsistenteEmparejaRegistraYCalibraElDispositivo() {
        // The wizard is walked through in order: next, accept the conditions, next, NIF, next,
        // contact name and phone, next, then fin on the calibration step. Each step is awaited
        // with its own timeout in seconds before its fields are touched.
        WizardAutoGuardianActivity wizard = Robolectric.buildActivity(WizardAutoGuardianActivity.class).setup().get();
        pulsa(wizard, R.id.adelante);
        pulsa(wizard, R.id.acepta_condiciones_ag);
        pulsa(wizard, R.id.adelante);
        espera("NIF step", () -> wizard.getStepWizard() == 2 && wizard.findViewById(R.id.entrada_nif_ag) != null, 30);
        ((EditText) wizard.findViewById(R.id.entrada_nif_ag)).setText("12345678Z");
        pulsa(wizard, R.id.adelante);
        espera("contact step", () -> wizard.findViewById(R.id.entrada_telefono_contacto_ag) != null, 20);
        ((EditText) wizard.findViewById(R.id.entrada_nombre_contacto_ag)).setText("Luis García");
        ((EditText) wizard.findViewById(R.id.entrada_telefono_contacto_ag)).setText("600111222");
        pulsa(wizard, R.id.adelante);
        espera("calibration step", () -> wizard.findViewById(R.id.fin).getVisibility() == View.VISIBLE, 5);
        pulsa(wizard, R.id.fin);
        espera("calibrated screen", () -> wizard.findViewById(R.id.boton_aceptar) != null, 30);

        // The stored device must carry the serial, the device's first calibration value, the
        // contact phone and the vehicle created in prepara.
        assertTrue(dispositivo.isCalibrado());
        AutoGuardian ag = controlador().getAG(dispositivo.getMac());
        assertEquals(SERIAL, ag.getNumeroSerie());
        assertEquals(dispositivo.getCalibrado1(), ag.getCalibrado());
        assertEquals("600111222", ag.getTelefonoContacto());
        assertEquals(vehiculo.getId(), ag.getVehiculo().getId());
        // Registered on the server under serial + MAC with the key the wizard stored.
        assertEquals(ag.getHashComunicacion(), servidor.datos().path("dispositivosAG").get(0).path("identificador").asText());
        assertEquals(SERIAL + dispositivo.getMac(), servidor.datos().path("dispositivosAG").get(0).path("numeroSerie").asText());
        // Accepting the final screen must close the wizard with RESULT_OK.
        pulsa(wizard, R.id.boton_aceptar);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
    }

    @Test
    public void conectaEnSegundoPlanoUnDispositivoConocido() {
        conectaConocido();
        ServicioAutoGuardian servicio = (ServicioAutoGuardian) AgServicios.get(ServicioAutoGuardian.class);
        // The service must be in the foreground with notification id 2 and must report the
        // device's serial.
        assertEquals(2, shadowOf(servicio).getLastForegroundNotificationId());
        assertEquals(SERIAL, servicio.getSerialAutoGuardianConectado());
        assertTrue(AgPrefsManagerSingleton.getInstance(app).isMuestraPantallaAlarma());
    }

    @Test
    public void unChoqueLlegaAlServidorYLaAlarmaSeCancela() {
        conectaConocido();
        esperaReposoLargo();
        // The crash is simulated only after the long standby wait. The alarm screen's intent is
        // then awaited for up to 30 s.
        dispositivo.simulaChoque();
        Intent alarma = esperaActividad(AlarmaAccidenteActivity.class, 30);
        byte[] fichero = servidor.fichero("MK_AY_COND_EVENTO", 1);
        // The event file must be complete: 16 + 600*8 + 16 + 450*8 = 8432 bytes.
        assertEquals(16 + 600 * 8 + 16 + 450 * 8, fichero.length);
        assertEquals(40.4169, servidor.recibidos("MK_AY_COND_EVENTO").get(0).path("geolocalizacion").path("lat").asDouble(), 1e-6);

        // The alarm screen is built from the intent the crash flow started, so it gets the same
        // extras.
        AlarmaAccidenteActivity pantalla = Robolectric.buildActivity(AlarmaAccidenteActivity.class, alarma).setup().get();
        pulsa(pantalla, R.id.cancelar_alarma);
        // Cancelling must first reach the server as MK_AY_COND_CANCELAR_EVENTO and then show the
        // cancelled screen with its OK button.
        espera("cancel sent", () -> !servidor.recibidos("MK_AY_COND_CANCELAR_EVENTO").isEmpty(), 10);
        espera("cancelled screen", () -> pantalla.findViewById(R.id.boton_ok) != null, 5);
        assertEquals(app.getString(R.string.evento_ag_cancelado), ((TextView) pantalla.findViewById(R.id.titulo)).getText().toString());
    }

    @Test
    public void laAlarmaSinCancelarConfirmaElAviso() {
        Intent intent = new Intent(app, AlarmaAccidenteActivity.class)
                .putExtra(AlarmaAccidenteActivity.INTENT_MAC, dispositivo.getMac())
                .putExtra(AlarmaAccidenteActivity.INTENT_CON_LLAMADA_TELEFONICA, false);
        AlarmaAccidenteActivity pantalla = Robolectric.buildActivity(AlarmaAccidenteActivity.class, intent).setup().get();
        // idleFor runs every main-looper task due within the next 31 s of looper time, with no
        // real waiting. With no cancel in that span, the title must switch to the confirmed text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(app.getString(R.string.evento_ag_confirmado), ((TextView) pantalla.findViewById(R.id.titulo)).getText().toString());
    }

    @Test
    public void sinPermisoLaLlamadaSeHaceAlConcederlo() {
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        AlarmaAccidenteActivity pantalla = abreAlarma(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // By this point the screen has asked for CALL_PHONE, and it must stay open while the
        // answer is pending.
        ShadowActivity.PermissionsRequest pedido = shadowOf(pantalla).getLastRequestedPermission();
        assertFalse("alarm screen closed before the user answered", pantalla.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is passed back by hand, using the request's own code and permissions. The
        // screen must then start an ACTION_CALL intent.
        pantalla.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void sinServidorLaAlarmaSeCancelaIgual() throws Exception {
        // Registration runs first because it asks the server for the device key, and that request
        // would fail once the address points to a closed port.
        registraConocido();
        AlarmaAccidenteActivity pantalla = abreAlarma(false);
        // Port 0 picks a free port, and try-with-resources closes the socket right away, so
        // nothing is listening at the address the app is given.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty(ServidorPrueba.PROPIEDAD, "http://127.0.0.1:" + s.getLocalPort());
        }
        try {
            pulsa(pantalla, R.id.cancelar_alarma);
            espera("cancelled screen", () -> pantalla.findViewById(R.id.boton_ok) != null, 20);
        } finally {
            // The restart is in finally, so it happens even when the wait times out.
            ServidorPrueba.arranca();
        }
        assertEquals(app.getString(R.string.evento_ag_cancelado), texto(pantalla, R.id.titulo));
    }

    @Test
    public void unChoquePendienteAlReconectarNoSePierde() {
        registraConocido();
        // The configuration an earlier connection loaded.
        ControladorConstantes.actualitzaConstants(app, SERIAL, dispositivo.getMac());
        espera("AG configuration", () -> AgPrefsManagerSingleton.getInstance(app).isMuestraPantallaAlarma(), 15);
        // About as slow as Bluetooth LE: the transfer takes longer than the 7 s "connected" wait.
        dispositivo.retardo(15).simulaChoque();
        disparaConexionAutomatica();
        esperaActividad(AlarmaAccidenteActivity.class, 60);
        // Exactly one event must reach the server: the crash is neither lost across the
        // reconnection nor sent twice.
        assertEquals(1, servidor.recibidos("MK_AY_COND_EVENTO").size());
    }

    @Test
    public void unChoqueSinServidorSeEnviaCuandoVuelve() throws Exception {
        conectaConocido();
        esperaReposoLargo();
        int cerrado;
        // This is the same free-then-closed port step as in sinServidorLaAlarmaSeCancelaIgual.
        try (ServerSocket s = new ServerSocket(0)) {
            cerrado = s.getLocalPort();
        }
        System.setProperty(ServidorPrueba.PROPIEDAD, "http://127.0.0.1:" + cerrado);
        try {
            dispositivo.simulaChoque();
            // The failed send gets up to 60 s to schedule TareaEnviarEventoPendiente, and then the
            // event must be stored on the phone.
            espera("resend scheduled", () -> alarmaDe(TareaEnviarEventoPendiente.class) != null, 60);
            espera("phone's copy", () -> !App.globales(app).controladorEventos().obtenerTodosEvento().isEmpty(), 5);
            // Still no server: the resend fails, keeps the copy and is scheduled again.
            shadowOf(alarmas()).fireAlarm(alarmaDe(TareaEnviarEventoPendiente.class));
            // The wait also ends if the copy disappears, so a lost copy fails on the assertion
            // below with its own message instead of as a timeout.
            espera("resend tried", () -> alarmaDe(TareaEnviarEventoPendiente.class) != null
                    || App.globales(app).controladorEventos().obtenerTodosEvento().isEmpty(), 20);
            assertFalse("phone's copy lost", App.globales(app).controladorEventos().obtenerTodosEvento().isEmpty());
        } finally {
            ServidorPrueba.arranca();
        }
        // Nothing may reach the server while it is unreachable. The next firing of the resend
        // alarm, with the server back, must deliver the full 8432-byte file and then remove the
        // phone's copy.
        assertTrue(servidor.recibidos("MK_AY_COND_EVENTO").isEmpty());
        shadowOf(alarmas()).fireAlarm(alarmaDe(TareaEnviarEventoPendiente.class));
        espera("event resent", () -> !servidor.recibidos("MK_AY_COND_EVENTO").isEmpty(), 20);
        assertEquals(16 + 600 * 8 + 16 + 450 * 8, servidor.fichero("MK_AY_COND_EVENTO", 1).length);
        espera("copy removed", () -> App.globales(app).controladorEventos().obtenerTodosEvento().isEmpty(), 5);
    }

    @Test
    public void losDatosDeFabricaSeMuestranEnLaEdicion() {
        conectaConocido();
        // The edit screen is opened only after the stored device has its EPROM manufacture date.
        espera("factory data", () -> controlador().getAG(dispositivo.getMac()).getEpromFechaFabricacion() != null, 10);
        Activity edicion = Robolectric.buildActivity(AGModificarActivity.class,
                AGModificarActivity.getCallingIntent(app, dispositivo.getMac())).setup().get();
        assertEquals(View.VISIBLE, edicion.findViewById(R.id.tvDatosFabricacion).getVisibility());
        pulsa(edicion, R.id.tvDatosFabricacion);
        // The data screen is built from the intent the edit screen started when its factory-data
        // view was clicked.
        Activity datos = Robolectric.buildActivity(AGDatosFabricacionActivity.class,
                shadowOf(edicion).getNextStartedActivity()).setup().get();
        assertEquals(MAC, texto(datos, R.id.tvMac));
        assertEquals("V01.00.00", texto(datos, R.id.tvFirmware));
        assertEquals("17/3/21 10:30:5", texto(datos, R.id.tvFechaFabrica));
        assertEquals("2.1 / 1.4", texto(datos, R.id.tvHWSW));
        assertEquals(app.getString(R.string.datosfabrica_estado_normal), texto(datos, R.id.tvEstado));
    }

    @Test
    public void laBateriaSeLeeAlConectarYSeGuardaEnLaCarpetaDeLaApp() {
        conectaConocido();
        // The battery data gets up to 40 s to reach the server as MK_AY_COND_DATOS. After that,
        // the stored reading and the single file in the app's files folder ending in "
        // bateria.txt" are checked.
        espera("battery sent", () -> !servidor.recibidos("MK_AY_COND_DATOS").isEmpty(), 40);
        List<es.pritafen.mk.appmovil.datos.modelo.Bateria> lecturas = App.globales(app).managerDeVehiculos().getDatosBateriaVehiculoSeleccionado();
        assertEquals(11850, lecturas.get(0).getBateriaPassiva());
        File[] ficheros = app.getFilesDir().listFiles((dir, nombre) -> nombre.endsWith(" bateria.txt"));
        assertEquals(1, ficheros.length);
    }

    @Test
    public void laBateriaDeOtroCocheDelMismoDiaNoImpideLaLectura() {
        Vehiculo otro = App.globales(app).managerDeVehiculos().anadirVehiculo("Seat", "SEAT", "Seat Ibiza", "5678DEF",
                "Gasolina_95", 45, 5.5f, "Manual", "Manual", true);
        // Today's date is formatted as dd/MM/yyyy in the default locale, so the other vehicle's
        // row falls on the same day as the reading the connection will take.
        String hoy = new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault()).format(new java.util.Date());
        App.globales(app).dataTool().createOrUpdate(new es.pritafen.mk.appmovil.datos.modelo.Bateria(otro, hoy, 12000, 11000));
        conectaConocido();
        espera("battery sent", () -> !servidor.recibidos("MK_AY_COND_DATOS").isEmpty(), 40);
        // The reading for the selected vehicle must still be stored with value 11850, even though
        // the other vehicle already has a row for the same day.
        assertEquals(11850, App.globales(app).managerDeVehiculos().getDatosBateriaVehiculoSeleccionado().get(0).getBateriaPassiva());
    }

    @Test
    public void elFirmwarePendienteSeActualizaConElBootloader() {
        conectaConocido();
        espera("firmware fetched", () -> controlador().getAG(dispositivo.getMac()).getFirmware() != null, 10);
        // The Auto button: the screen binds the running service and hears the pending image.
        Robolectric.buildActivity(AutoActivity.class, AutoActivity.getCallingIntent(app)).setup();
        // Once the firmware image is stored, opening AutoActivity must start the bootloader screen
        // within 10 s, and that screen is built from the intent it received.
        Intent actualizar = esperaActividad(AGBootloaderActivity.class, 10);
        AGBootloaderActivity boot = Robolectric.buildActivity(AGBootloaderActivity.class, actualizar).setup().get();
        espera("confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the update, the result screen must report a bootloader success. The device must
        // run V02.00.00, the stored firmware must be cleared, and the bootloader screen must be
        // finishing.
        Intent resultado = esperaActividad(AGBaseInfoActivity.class, 60);
        assertEquals(AGBaseInfoActivity.TYPE_BOOTLOADER, resultado.getStringExtra(AGBaseInfoActivity.KEY_TYPE));
        assertTrue(resultado.getBooleanExtra(AGBaseInfoActivity.KEY_RESULT, false));
        assertEquals("V02.00.00", dispositivo.getVersionFirmware());
        assertNull(controlador().getAG(dispositivo.getMac()).getFirmware());
        assertTrue(boot.isFinishing());
    }

    @Test
    public void elTestDelDispositivoTerminaBien() {
        registraConocido();
        Activity test = Robolectric.buildActivity(AGTestActivity.class, AGTestActivity.getCallingIntent(app, dispositivo.getMac())).setup().get();
        pulsa(test, R.id.iniciar_test);
        Intent resultado = esperaActividad(AGBaseInfoActivity.class, 40);
        // The result screen must report type TEST and success, and the first frame the device
        // received must spell "TEST".
        assertEquals("TEST", resultado.getStringExtra(AGBaseInfoActivity.KEY_TYPE));
        assertTrue(resultado.getBooleanExtra(AGBaseInfoActivity.KEY_RESULT, false));
        assertTrue(new String(dispositivo.getRecibidos().get(0)).equals("TEST"));
    }

    @Test
    public void elTestConElServicioEnMarchaLoDetieneYElServicioVuelveDespues() {
        conectaConocido();
        Activity test = Robolectric.buildActivity(AGTestActivity.class, AGTestActivity.getCallingIntent(app, dispositivo.getMac())).setup().get();
        pulsa(test, R.id.iniciar_test);
        // The device test must succeed even though the guardian service was connected to the
        // device first.
        assertTrue(esperaActividad(AGBaseInfoActivity.class, 60).getBooleanExtra(AGBaseInfoActivity.KEY_RESULT, false));
        // The guardian's next start is not stopped again by the finished test's connection.
        disparaConexionAutomatica();
        // A new auto-connect must bring the service back and put the device in standby again.
        espera("AG service again", () -> AgServicios.get(ServicioAutoGuardian.class) != null, 20);
        espera("connected again", () -> dispositivo.isEnReposo(), 40);
        assertNotNull(AgServicios.get(ServicioAutoGuardian.class));
    }

    @Test
    public void dejarLaPantallaDelTestNoDejaElTestColgado() {
        registraConocido();
        ActivityController<AGTestActivity> test = Robolectric.buildActivity(AGTestActivity.class, AGTestActivity.getCallingIntent(app, dispositivo.getMac())).setup();
        pulsa(test.get(), R.id.iniciar_test);
        // The screen goes through pause, stop and destroy right after the test starts.
        test.pause().stop().destroy();
        // The test ends on the device and its service stops, with no screen to tell.
        espera("test done", () -> !dispositivo.getRecibidos().isEmpty()
                && AgServicios.get(ConectividadAutoGuardian.class) == null, 40);
    }

    @Test
    public void seEditaYSeEliminaElDispositivo() {
        registraConocido();
        Intent intent = AGModificarActivity.getCallingIntent(app, dispositivo.getMac());
        Activity edicion = Robolectric.buildActivity(AGModificarActivity.class, intent).setup().get();
        ((EditText) edicion.findViewById(R.id.etTelefonoContacto)).setText("611222333");
        // Saving must write the new contact phone to the stored device.
        pulsa(edicion, R.id.btGuardar);
        assertEquals("611222333", controlador().getAG(dispositivo.getMac()).getTelefonoContacto());

        // A new edit screen is built from the same intent for the delete path.
        edicion = Robolectric.buildActivity(AGModificarActivity.class, intent).setup().get();
        pulsa(edicion, R.id.btEliminar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirmation queued on the main looper before the store is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controlador().getAllAG().isEmpty());
        // The screen must close with RESULT_OK and an "elimina" extra set to true.
        assertEquals(Activity.RESULT_OK, shadowOf(edicion).getResultCode());
        assertTrue(shadowOf(edicion).getResultIntent().getBooleanExtra("elimina", false));
    }

    @Test
    public void unDispositivoMovidoAOtroCocheAvisaYSeReconfigura() throws Exception {
        registraConocido();
        disparaConexionAutomatica();
        espera("standby", () -> dispositivo.isEnReposo(), 30);
        dispositivo.simulaChoque();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Here the crash must raise notification id 3 within 10 s and leave "RESET" as the last
        // frame written to the device.
        espera("notice", () -> shadowOf(nm).getNotification(3) != null, 10);
        espera("RESET", () -> new String(ultimaEscritura()).equals("RESET"), 5);
        Notification aviso = shadowOf(nm).getNotification(3);
        // The notification's first action carries a PendingIntent. Its saved intent opens the
        // wizard, after which no device may remain stored.
        Intent configura = shadowOf(aviso.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildActivity(WizardAutoGuardianActivity.class, configura).setup();
        assertTrue(controlador().getAllAG().isEmpty());
    }

    // ------------------------------------------------------------------ protocol rules

    @Test
    public void unPaqueteConChecksumMaloSePideDeNuevo() {
        conectaConocido();
        esperaReposoLargo();
        dispositivo.corrompePaquete(10);
        dispositivo.simulaChoque();
        esperaActividad(AlarmaAccidenteActivity.class, 30);
        // Counts the 4-byte frames the app wrote whose last byte is 0xDD. Exactly two are
        // expected, and the event file must still arrive complete at 8432 bytes.
        long nacks = dispositivo.getRecibidos().stream().filter(f -> f.length == 4 && f[3] == (byte) 0xDD).count();
        assertEquals(2, nacks); // the factory data request and the resend
        assertEquals(16 + 600 * 8 + 16 + 450 * 8, servidor.fichero("MK_AY_COND_EVENTO", 1).length);
    }

    @Test
    public void unDispositivoEnEstadoDeErrorSeNotifica() {
        registraConocido();
        dispositivo.enError();
        disparaConexionAutomatica();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The device is put in its error state before auto-connect. The app must post notification
        // id 5, write 'M','G','S',0xFF last, and leave the service not running.
        espera("error notice", () -> shadowOf(nm).getNotification(5) != null, 20);
        assertArrayEquals(new byte[]{'M', 'G', 'S', (byte) 0xFF}, ultimaEscritura());
        assertNull(AgServicios.get(ServicioAutoGuardian.class));
    }

    // ------------------------------------------------------------------ helpers

    private ControladorDispositivos controlador() {
        return App.globales(app).controladorDispositivos();
    }

    /** A device paired before: registered on the server and stored, as the wizard leaves it. */
    private void registraConocido() {
        // Asks the server for the key of NIF, plate and SERIAL + MAC. retry(1) resubscribes once
        // after an error, and toBlocking().first() waits for the first value, so the caller
        // continues only with a key in hand.
        String hash = App.globales(app).adaptadorServicio()
                .obtenerClaveAG("12345678Z", "1234ABC", SERIAL + dispositivo.getMac()).retry(1).toBlocking().first();
        dispositivo.calibrado(0x123456789AL, 0xA1B2C3D4E5L);
        // The stored record gets the device's first calibration value and the second value as a
        // literal, the same one calibrado gave the device.
        controlador().anadirDispositivo(SERIAL, dispositivo.getMac(), vehiculo, "Luis García", "600111222", hash,
                dispositivo.getCalibrado1(), 0xA1B2C3D4E5L);
    }

    /** The auto-connect period elapses: the alarm of the periodic task App scheduled at start fires. */
    private void disparaConexionAutomatica() {
        // Fires the stored alarm directly instead of moving the clock forward to its time.
        shadowOf(alarmas()).fireAlarm(alarmaDe(TareaConexionAutomatica.class));
    }

    private AlarmManager alarmas() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The alarm that runs a scheduled task, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarmaDe(Class<?> tarea) {
        // Alarms are matched by the class name of the component in their saved intent, and the
        // first match is returned.
        for (ShadowAlarmManager.ScheduledAlarm alarma : shadowOf(alarmas()).getScheduledAlarms()) {
            if (shadowOf(alarma.operation).getSavedIntent().getComponent().getClassName().equals(tarea.getName())) return alarma;
        }
        return null;
    }

    /** The background auto-connect (the periodic task App schedules) up to the running AG service. */
    private void conectaConocido() {
        registraConocido();
        disparaConexionAutomatica();
        // The service registration and the device's standby must both hold within 40 s.
        espera("AG service", () -> AgServicios.get(ServicioAutoGuardian.class) != null && dispositivo.isEnReposo(), 40);
        // The service's start-up asks the server for the configuration (alarm screen on).
        espera("AG configuration", () -> AgPrefsManagerSingleton.getInstance(app).isMuestraPantallaAlarma(), 15);
    }

    /** The keep-alive and battery exchange come 10 s into standby: past the 7 s of a hasty crash. */
    private void esperaReposoLargo() {
        // Any 8-byte frame the device received counts as the keep-alive. After it, at least 500 ms
        // more must pass with the device in standby.
        espera("keep-alive", () -> dispositivo.getRecibidos().stream().anyMatch(f -> f.length == 8), 20);
        long fin = System.currentTimeMillis() + 500;
        espera("battery ack", () -> System.currentTimeMillis() > fin && dispositivo.isEnReposo(), 5);
    }

    private byte[] ultimaEscritura() {
        // The caller must already have waited for at least one frame, since an empty list makes
        // get(-1) throw.
        List<byte[]> r = dispositivo.getRecibidos();
        return r.get(r.size() - 1);
    }

    /** The alarm screen as the crash flow opens it for this device. */
    private AlarmaAccidenteActivity abreAlarma(boolean conLlamada) {
        Intent intent = new Intent(app, AlarmaAccidenteActivity.class)
                .putExtra(AlarmaAccidenteActivity.INTENT_MAC, dispositivo.getMac())
                .putExtra(AlarmaAccidenteActivity.INTENT_CON_LLAMADA_TELEFONICA, conLlamada);
        // setup takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(AlarmaAccidenteActivity.class, intent).setup().get();
    }

    private static void pulsa(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs what the click queued on the main looper before the caller
        // reads any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent esperaActividad(Class<? extends Activity> clase, int segundos) {
        // A one-element array lets the lambda record the match, because a lambda can capture only
        // effectively final locals.
        Intent[] encontrado = new Intent[1];
        espera(clase.getSimpleName(), () -> {
            Intent i;
            // Each poll drains the whole started-activity queue. Intents for other classes are
            // dropped, and if the class was started twice, the later intent wins.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) encontrado[0] = i;
            }
            return encontrado[0] != null;
        }, segundos);
        return encontrado[0];
    }

    // Polls until the condition holds. For example, segundos 20 sets a deadline 20,000 ms ahead,
    // about 400 rounds of 50 ms. The condition is tested first, so one that is already true
    // returns without idling.
    private void espera(String que, BooleanSupplier condicion, int segundos) {
        long limite = System.currentTimeMillis() + segundos * 1000L;
        while (!condicion.getAsBoolean()) {
            // Each round fails at once if the device recorded any failure, and this check comes
            // before the timeout check.
            assertTrue("device stand-in saw the app fail: " + dispositivo.getFallos(), dispositivo.getFallos().isEmpty());
            assertFalse("timed out waiting for " + que, System.currentTimeMillis() > limite);
            // Idling runs the main looper's pending work, and the sleep gives the device's own
            // thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
