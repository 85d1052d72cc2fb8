/*
 * Robolectric tests drive the claim screens as a user would. Each activity is built from the
 * Intent the previous one started, fields are filled with escribe and taps made with pulsa, and
 * results are handed back with devuelve. The main looper is idled after every step so that posted
 * work runs. arranca resets ServidorPrueba and the process-wide statics before each test, so no
 * session, notification or FileProvider folder carries over from an earlier test. espera polls for
 * asynchronous results such as network sends. Outcomes are checked on the screens reached, on the
 * stored Declaracion read back by id, and on what servidor.recibidos reports, with PDFs produced
 * through ShadowPdfDocument.
 */
package es.pritafen.mk.appmovil;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import es.pritafen.mk.appmovil.actividades.AutoActivity;
import es.pritafen.mk.appmovil.actividades.AvisosActivity;
import es.pritafen.mk.appmovil.actividades.HomeActivity;
import es.pritafen.mk.appmovil.actividades.LoginDebilActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.DeclaracionEnviadaActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.DeclaracionFalloEnvioActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.DeclararSiniestroActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.EnviaDeclaracionActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.MiTallerActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.SeleccionTipoSiniestroActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.SeleccionaCompania;
import es.pritafen.mk.appmovil.areaPrivada.APGestor;
import es.pritafen.mk.appmovil.areaPrivada.activities.APActivityArea;
import es.pritafen.mk.appmovil.datos.modelo.CategoriaVehiculo;
import es.pritafen.mk.appmovil.datos.modelo.Poliza;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Documento;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.EstadoDeclaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.NivelDanos;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;
import es.pritafen.mk.appmovil.servicioDescargas.ServicioDeDescargas;
import es.pritafen.mk.appmovil.utils.ImagenInfo;
import es.pritafen.mk.servidor.ServidorPrueba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The claim jobs, run from the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class SiniestroTest {

    /**
     * Taken after arranca starts it; tests read what it received from it and turn refusals on and
     * off through it.
     */
    private ServidorPrueba servidor;

    @Before
    public void arranca() {
        ServidorPrueba.arranca();
        servidor = ServidorPrueba.get();
        // Runs before every test, because the tests assert exact counts from recibidos.
        servidor.reinicia();
        // The user has let the app use the location (asked by the first step).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Process-wide singletons: each test's app gets its own (its session, its notifications).
        olvida(APGestor.class, "gestor");
        olvida(es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper.class, "notifClass");
        try { // FileProvider keeps the first test's files folder per authority
            // sCache is a private static map, reached by reflection; after it is cleared, the
            // provider resolves its paths again against the current test's application.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field stops setup here, rather than letting the tests run on
            // stale entries.
            throw new AssertionError(e);
        }
    }

    /**
     * Sets a static field to null by reflection; the next use has to build a new instance for this
     * test's application.
     */
    private static void olvida(Class<?> clase, String campo) {
        try {
            java.lang.reflect.Field f = clase.getDeclaredField(campo);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Auto -> login (NIF + plate) -> type -> wizard (robbery: 3 steps, with a photo) -> sent. */
    @Test
    public void declaraYEnviaUnSiniestro() throws Exception {
        // Lands on the wizard's first step, already logged in with the NIF and plate that
        // hastaElAsistente types.
        Activity declarar = hastaElAsistente("Robo con sustracción del vehículo");

        // Manual entry, so the place comes from the typed fields and not from the device position.
        pulsa(declarar, R.id.opcion_manual);
        escribe(declarar, R.id.entrada_direccion, "Calle Mayor 1");
        escribe(declarar, R.id.entrada_poblacion, "Madrid");
        escribe(declarar, R.id.entrada_provincia, "Madrid");
        pulsa(declarar, R.id.declarar_boton_siguiente);

        escribe(declarar, R.id.entrada_desc, "Me robaron el coche aparcado en la calle");
        // btn_fotos1 starts the gallery, and anadeFoto answers that Intent with one photo; the
        // label ending in "(1)" shows the photo was counted.
        pulsa(declarar, R.id.btn_fotos1);
        anadeFoto(declarar);
        espera(() -> texto(declarar, R.id.btn_fotos1).endsWith("(1)"));
        pulsa(declarar, R.id.declarar_boton_siguiente);

        escribe(declarar, R.id.entrada_nombre_contacto, "Ana Pérez");
        escribe(declarar, R.id.entrada_telefono_contacto, "600111222");
        pulsa(declarar, R.id.declarar_boton_siguiente);

        // The last step leaves the wizard finishing; enviaYEspera checks that and follows the send
        // screen to its result.
        Activity enviada = enviaYEspera(declarar);
        assertEquals(DeclaracionEnviadaActivity.class, enviada.getClass());
        // Only the prefix is fixed; whatever follows the dash is not checked.
        assertTrue(texto(enviada, R.id.num_expediente).startsWith("0101234567-"));
        assertEquals(1, servidor.recibidos("SI_DeclaracionBasica").size());
        List<String> tipos = new ArrayList<>();
        for (ObjectNode p : servidor.recibidos("SI_DocsDeclaracionBasica")) tipos.add(p.path("tipoFichero").asText());
        // The compared value is the list's string form, so both the types and their order matter:
        // 850 first, then 101.
        assertEquals("[850, 101]", tipos.toString());
    }


    /** Each step of a collision: date, place, photo, damages, my garage by hand, the other party and its insurer, me. */
    @Test
    public void cadaPasoGuardaSusDatos() throws Exception {
        Activity d = hastaElAsistente("Colisión con otro vehículo");

        pulsa(d, R.id.fecha_selector);
        // The date picker is the newest fragment; it is only checked and dismissed, so the step
        // keeps its default date.
        DialogFragment fecha = (DialogFragment) ultimoFragmento((FragmentActivity) d);
        assertEquals("EscogeFechaDialogo", fecha.getClass().getSimpleName());
        fecha.dismiss();
        pulsa(d, R.id.opcion_manual);
        escribe(d, R.id.entrada_direccion, "Avenida del Puerto 3");
        escribe(d, R.id.entrada_poblacion, "Valencia");
        escribe(d, R.id.entrada_provincia, "Valencia");
        pulsa(d, R.id.declarar_boton_siguiente);

        escribe(d, R.id.entrada_desc, "Choque por alcance en un semáforo");
        pulsa(d, R.id.btn_fotos1);
        anadeFoto(d);
        espera(() -> texto(d, R.id.btn_fotos1).endsWith("(1)"));
        pulsa(d, R.id.declarar_boton_siguiente);

        // Taps row 0 of the damages list; the assertion below expects Declaracion.DANO_FRENT from
        // it.
        pulsaFila(d, 0);
        pulsa(d, R.id.opcion_leves);
        pulsa(d, R.id.declarar_boton_siguiente);

        // The garage step's button may not exist yet, so the test waits for it.
        espera(() -> d.findViewById(R.id.boton_noencuentro) != null);
        pulsa(d, R.id.boton_noencuentro);
        // MiTallerActivity is opened for a result; it is filled in and accepted, and its result
        // code and Intent are handed back to the wizard.
        Intent pedidoTaller = siguiente(d, MiTallerActivity.class);
        Activity taller = abre(pedidoTaller);
        escribe(taller, R.id.entrada_nombre, "Talleres Ruiz");
        escribe(taller, R.id.entrada_direccion, "Calle Sol 5");
        escribe(taller, R.id.entrada_poblacion, "Valencia");
        ((TextView) taller.findViewById(R.id.entrada_provincia)).setText("Valencia");
        pulsa(taller, R.id.boton_aceptar);
        devuelve(d, pedidoTaller, taller);
        // Waits until the step shows boton_otrotaller before moving on.
        espera(() -> d.findViewById(R.id.boton_otrotaller) != null);
        pulsa(d, R.id.declarar_boton_siguiente);

        escribe(d, R.id.entrada_matricula_contrario, "9876XYZ");
        escribe(d, R.id.entrada_telefono_contrario, "611222333");
        pulsa(d, R.id.compania_contrario);
        Intent pedidoCompania = siguiente(d, SeleccionaCompania.class);
        Activity companias = abre(pedidoCompania);
        // The insurer is picked by its visible text among the list's views.
        pulsa(conTexto(companias.getWindow().getDecorView(), "Seguros del Sur"));
        devuelve(d, pedidoCompania, companias);
        pulsa(d, R.id.declarar_boton_siguiente);

        pulsa(d, R.id.opcion_moto);
        pulsa(d, R.id.declarar_boton_siguiente);

        escribe(d, R.id.entrada_nombre_contacto, "Luis Gómez");
        escribe(d, R.id.entrada_telefono_contacto, "600333444");
        pulsa(d, R.id.declarar_boton_siguiente);

        // The send screen's Intent is taken but never opened, so the declaration is read back by
        // its id-declaracion extra without being sent; -1 would mean the extra was missing.
        Intent envio = siguiente(d, EnviaDeclaracionActivity.class);
        Declaracion g = new ContextoDeclararSiniestro(d, envio.getLongExtra("id-declaracion", -1)).getDeclaracion();
        assertEquals(EstadoDeclaracion.RequiereGeneracionDoc, g.getEstado());
        assertEquals("Avenida del Puerto 3", g.getLugarDireccion());
        assertEquals("Choque por alcance en un semáforo", g.getDescripcion());
        assertEquals(1, g.documentosPrimarios().size());
        assertEquals(Declaracion.DANO_FRENT, g.getDanosVehiculoPropio());
        assertTrue(g.getDanosPropios().tieneDano(NivelDanos.Leves));
        assertEquals("Talleres Ruiz", g.getNombreTaller());
        assertEquals("9876XYZ", g.getMatriculaContrario());
        assertEquals("Seguros del Sur", g.getCompContrario().getNombre());
        assertEquals(CategoriaVehiculo.Motocicletas, g.getCatVehiculoContrario());
        assertEquals("600333444", g.getTelefonoDeclarante());
    }

    /** The sent screen opens the declaration's PDF through the app's FileProvider; the same PDF went to the server. */
    @Test
    public void abreElPdfDeLaDeclaracion() throws Exception {
        // declaracionLista skips the wizard and stores a finished declaration; its id opens the
        // send screen directly.
        Activity enviada = enviaYEspera(declaracionLista());
        assertEquals(DeclaracionEnviadaActivity.class, enviada.getClass());
        pulsa(enviada, R.id.boton_descargar_declaracion);
        // The download button's ACTION_VIEW Intent carries a content URI of the app's
        // FileProvider.
        Intent ver = shadowOf(enviada).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("application/pdf", ver.getType());
        assertEquals(ServicioDeDescargas.AUTORIDAD, ver.getData().getAuthority());
        // ficheroDe maps the URI back to a file and checks the provider's size against it; its
        // first four bytes must be %PDF, as ShadowPdfDocument writes them.
        File pdf = ficheroDe(enviada, ver.getData());
        assertEquals("%PDF", cabecera(new java.io.FileInputStream(pdf)));
        // First recorded upload, of type 101.
        ObjectNode subido = servidor.recibidos("SI_DocsDeclaracionBasica").get(0);
        assertEquals("101", subido.path("tipoFichero").asText());
    }

    /** Refused by the server: failure screen, "Ir a avisos", and from the notices it is sent again. */
    @Test
    public void unEnvioFallidoSeReenviaDesdeAvisos() throws Exception {
        // With SI_DocsDeclaracionBasica refused, the send ends on the failure screen.
        servidor.rechaza("SI_DocsDeclaracionBasica", true);
        Activity fallo = enviaYEspera(declaracionLista());
        assertEquals(DeclaracionFalloEnvioActivity.class, fallo.getClass());
        pulsa(fallo, R.id.iravisos);
        Activity avisos = abre(siguiente(fallo, AvisosActivity.class));

        // Refusal is lifted before the retry, so the retry's send can go through.
        servidor.rechaza("SI_DocsDeclaracionBasica", false);
        espera(() -> avisos.findViewById(R.id.reintentar) != null);
        pulsa(avisos, R.id.reintentar);
        Activity envio = abre(siguiente(avisos, EnviaDeclaracionActivity.class));
        // The send screen finishes once it has started the result screen, which is opened next.
        espera(envio::isFinishing);
        Activity enviada = abre(shadowOf(envio).getNextStartedActivity());
        assertEquals(DeclaracionEnviadaActivity.class, enviada.getClass());
        // The count covers both attempts together.
        assertEquals(1, servidor.recibidos("SI_DeclaracionBasica").size());
    }

    /** Sent while the server can't be reached; from the notices, with the server back, it gets there. */
    @Test
    public void sinConexionSeReenviaDesdeAvisos() throws Exception {
        long id = declaracionLista();
        Activity fallo;
        // Port 0 asks for any free port; closing the socket leaves that port with nothing
        // listening, so a send aimed at it cannot connect. The second close made by
        // try-with-resources does nothing.
        try (java.net.ServerSocket cerrado = new java.net.ServerSocket(0)) {
            System.setProperty(ServidorPrueba.PROPIEDAD, "http://127.0.0.1:" + cerrado.getLocalPort());
            cerrado.close();
            fallo = enviaYEspera(id);
        } finally {
            // Runs in finally so the server is restored for the retry below, even if the send
            // throws.
            ServidorPrueba.arranca();
        }
        assertEquals(DeclaracionFalloEnvioActivity.class, fallo.getClass());
        pulsa(fallo, R.id.iravisos);
        Activity avisos = abre(siguiente(fallo, AvisosActivity.class));
        espera(() -> avisos.findViewById(R.id.reintentar) != null);
        pulsa(avisos, R.id.reintentar);
        // enviaYEspera(Intent) opens the retry's send screen and follows it to the result.
        Activity enviada = enviaYEspera(siguiente(avisos, EnviaDeclaracionActivity.class));
        assertEquals(DeclaracionEnviadaActivity.class, enviada.getClass());
        assertEquals(1, servidor.recibidos("SI_DeclaracionBasica").size());
    }

    /** A policy's document: downloaded by the service with its notification, which opens it. */
    @Test
    public void descargaElDocumentoDeUnaPoliza() throws Exception {
        // External storage is reported as mounted before the download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        // Logs in, then loads the policies, blocking on the chain until one result arrives, and
        // takes the first policy.
        Poliza poliza = APGestor.getInstance(ctx).hazLogin("12345678Z", "Clave1234")
                .flatMap(perfil -> APGestor.getInstance(ctx).obtenerPolizasYSiniestros()).toBlocking().single().get(0);
        ServicioDeDescargas.comienzaDescargaDocPoliza(ctx, poliza);
        // Robolectric records started services without running them, so the test finds the queued
        // Intent and runs the service itself.
        Intent pedido = servicioArrancado(ServicioDeDescargas.class);
        Robolectric.buildService(ServicioDeDescargas.class, pedido).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until some notification carries a contentIntent; the last such one is used below.
        espera(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) if (n.contentIntent != null) return true;
            return false;
        });
        Notification hecha = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) if (n.contentIntent != null) hecha = n;
        // getSavedIntent gives the Intent wrapped in the PendingIntent, and its data URI is mapped
        // back to the downloaded file.
        Intent abrir = shadowOf(hecha.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, abrir.getAction());
        assertEquals("%PDF", cabecera(new java.io.FileInputStream(ficheroDe(ctx, abrir.getData()))));
    }

    /** Home's daily clean-up (its service runs) removes sent declarations, their rows and their files; one not sent stays. */
    @Test
    @Config(shadows = {AgServicios.Contexto.class, AgServicios.Servicio.class, AgServicios.ServicioDeIntents.class})
    public void laLimpiezaBorraLasDeclaracionesEnviadas() throws Exception {
        AgServicios.reinicia();
        long id = declaracionLista();
        Activity enviada = enviaYEspera(id);
        assertEquals(DeclaracionEnviadaActivity.class, enviada.getClass());
        Documento pdf = new ContextoDeclararSiniestro(enviada, id).getDeclaracion().getDocumentoDeclaracion();
        // The sent declaration's PDF exists on disk before the clean-up.
        assertTrue(new File(pdf.getUriFichero().getPath()).exists());
        // A second declaration, stored but never sent; it must survive the clean-up.
        long pendiente = declaracionLista();

        // Setting up HomeActivity is what starts the clean-up checked below.
        Robolectric.buildActivity(HomeActivity.class).setup();

        espera(() -> !new File(pdf.getUriFichero().getPath()).exists());
        espera(() -> new ContextoDeclararSiniestro(enviada, id).getDeclaracion() == null);
        assertNotNull(new ContextoDeclararSiniestro(enviada, pendiente).getDeclaracion());
        espera(() -> AgServicios.get(LimpiaDeclaracionesEnviadas.class) == null); // it stopped itself once done
    }

    /** Private area: a policy's "new claim" asks for the type; "Otros" opens the Otros wizard. */
    @Test
    public void desdeUnaPolizaConElTipoElegido() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Poliza poliza = APGestor.getInstance(ctx).hazLogin("12345678Z", "Clave1234")
                .flatMap(perfil -> APGestor.getInstance(ctx).obtenerPolizasYSiniestros()).toBlocking().single().get(0);
        APActivityArea area = Robolectric.buildActivity(APActivityArea.class).setup().get();
        // A policy can be picked once the area's own first load has ended (the list shows).
        espera(() -> area.findViewById(R.id.btnPagar) != null);
        // The type list shows as an AlertDialog.
        area.tienePermisoParaDeclararSiniestro(poliza);
        espera(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog tipos = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks position 5 and accepts; the title assertion below expects the Otros wizard from
        // it.
        tipos.getListView().setItemChecked(5, true);
        tipos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Activity d = abre(siguiente(area, DeclararSiniestroActivity.class));
        assertEquals(d.getString(R.string.declararsiniestro_tiposiniestro_otros), d.getTitle().toString());
        // The step counter reads "1/" plus the number of Otros steps, e.g. "1/4" if the type has
        // four.
        assertEquals("1/" + TipoSiniestro.Otros.getPasos().size(), texto(d, R.id.declarar_numero_paso));
    }

    /** A declaration stored as the wizard leaves it (logged in with NIF and plate first); returns its id. */
    private long declaracionLista() throws Exception {
        // Logs in through LoginDebilActivity first, with the same NIF and plate as the wizard
        // path.
        Activity login = abre(LoginDebilActivity.intentDeInvocacion(RuntimeEnvironment.getApplication()));
        escribe(login, R.id.nif_tomador, "12345678Z");
        ((TextView) login.findViewById(R.id.matricula)).setText("1234ABC");
        pulsa(login, R.id.boton_enviar);
        espera(login::isFinishing);
        login.finish();
        // A fire claim for an Autos policy, 0101234567, with the NIF and plate used at login.
        ContextoDeclararSiniestro c = new ContextoDeclararSiniestro(login, TipoSiniestro.Incendio, null, CategoriaVehiculo.Autos,
                null, "0101234567", 1, "12345678Z", "1234ABC");
        Declaracion d = c.getDeclaracion();
        d.ocurrenciaDireccion("Calle Luna 8", "Sevilla", "41001", "Sevilla", "España");
        d.setDescripcion("Se quemó el motor");
        d.setNombreDeclarante("Ana Pérez");
        d.setTelefonoDeclarante("600111222");
        c.tallerMasTarde(true);
        // marcarComoEnvio returns the stored id, which enviaYEspera(long) puts in the send
        // screen's Intent.
        return c.marcarComoEnvio();
    }

    // ------------------------------------------------------------------ paths through the app

    /** From Auto's tile to the wizard of the given type, logged in with the server's NIF and plate. */
    private Activity hastaElAsistente(String tipo) throws Exception {
        Activity auto = Robolectric.buildActivity(AutoActivity.class).setup().get();
        idle();
        // The declare tile is found by its visible text; pulsa climbs to its clickable parent.
        pulsa(conTexto(auto.getWindow().getDecorView(), auto.getString(R.string.autos_declarar_siniestro)));
        Intent pedidoLogin = siguiente(auto, LoginDebilActivity.class);
        Activity login = abre(pedidoLogin);
        escribe(login, R.id.nif_tomador, "12345678Z");
        ((TextView) login.findViewById(R.id.matricula)).setText("1234ABC");
        pulsa(login, R.id.boton_enviar);
        espera(login::isFinishing);
        // Login's result goes back to AutoActivity, which then starts the type picker.
        devuelve(auto, pedidoLogin, login);

        Intent pedidoTipo = siguiente(auto, SeleccionTipoSiniestroActivity.class);
        Activity tipos = abre(pedidoTipo);
        // Robbery types are reached by tapping the "Robo" entry first; then the full label, e.g.
        // "Robo con sustracción del vehículo", is tapped.
        if (tipo.startsWith("Robo")) pulsa(conTexto(tipos.getWindow().getDecorView(), "Robo"));
        pulsa(conTexto(tipos.getWindow().getDecorView(), tipo));
        devuelve(auto, pedidoTipo, tipos);
        return abre(siguiente(auto, DeclararSiniestroActivity.class));
    }

    /** The gallery returns one new photo, a JPEG written in the app's pictures folder. */
    private static void anadeFoto(Activity declarar) throws Exception {
        // The gallery Intent started by the photo button is the one answered below.
        Intent galeria = shadowOf(declarar).getNextStartedActivity();
        File foto = new File(declarar.getExternalFilesDir("Pictures"), "foto.jpg");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            // A blank 40x30 JPEG in the app's external Pictures folder.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImagenInfo> fotos = new ArrayList<>();
        // One ImagenInfo with id -1 and a file URI, sent back under the ARRAY_FOTOS extra.
        fotos.add(new ImagenInfo(-1, Uri.fromFile(foto)));
        shadowOf(declarar).receiveResult(galeria, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ARRAY_FOTOS", fotos));
        idle();
    }

    /** After the last step: the send screen runs and hands over to the sent or the failure screen. */
    private static Activity enviaYEspera(Activity declarar) throws Exception {
        // The wizard must already be finishing after starting the send screen.
        assertTrue(declarar.isFinishing());
        return enviaYEspera(siguiente(declarar, EnviaDeclaracionActivity.class));
    }

    private static Activity enviaYEspera(long id) throws Exception {
        return enviaYEspera(EnviaDeclaracionActivity.intentInvocacion(RuntimeEnvironment.getApplication(), id));
    }

    private static Activity enviaYEspera(Intent envio) throws Exception {
        Activity enviando = abre(envio);
        // The send screen finishes once it is done; the activity it started last, sent or failure,
        // is opened and returned.
        espera(enviando::isFinishing);
        return abre(shadowOf(enviando).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    static Activity abre(Intent intent) throws Exception {
        // The class named in the Intent's component is loaded by reflection, so any started Intent
        // can be built into its activity; setup takes it through create and resume.
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(clase, intent).setup().get();
        idle();
        return a;
    }

    static Intent siguiente(Activity a, Class<?> esperada) {
        // Takes the next started activity off the queue; checking its class catches a screen that
        // went somewhere else.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nada arrancado desde " + a.getClass().getSimpleName(), i);
        assertEquals(esperada.getName(), i.getComponent().getClassName());
        return i;
    }

    static void devuelve(Activity origen, Intent pedido, Activity hija) {
        // Delivers the child's result code and Intent to the origin as the answer to pedido, then
        // idles.
        shadowOf(origen).receiveResult(pedido, shadowOf(hija).getResultCode(), shadowOf(hija).getResultIntent());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void espera(Callable<Boolean> condicion) throws Exception {
        // At most 300 rounds, each advancing the looper clock 50 ms and sleeping 30 ms of real
        // time for background threads: up to 15 s of looper time and about 9 s of real sleep. The
        // final assertion fails if the condition never held.
        for (int i = 0; i < 300 && !condicion.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(30);
        }
        assertTrue("no llegó a cumplirse", condicion.call());
    }

    static String cabecera(java.io.InputStream in) throws Exception {
        try (java.io.InputStream i = in) {
            byte[] b = new byte[4];
            // All four bytes must come from one read, so a file shorter than four bytes fails
            // here.
            assertEquals(4, i.read(b));
            return new String(b, "US-ASCII");
        }
    }

    /** The file a content URI of the app's FileProvider stands for (its name and size as the provider tells them). */
    static File ficheroDe(Context ctx, Uri uri) {
        try (android.database.Cursor c = ctx.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            String nombre = c.getString(c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME));
            long tamano = c.getLong(c.getColumnIndex(android.provider.OpenableColumns.SIZE));
            // The first path segment picks the folder: "salida" maps under files/salida, anything
            // else under files/MGS/desc; a URI whose path is salida/x.pdf maps to
            // files/salida/x.pdf.
            File f = new File(new File(ctx.getFilesDir(), uri.getPathSegments().get(0).equals("salida") ? "salida" : "MGS/desc"), nombre);
            // The provider's size must match the file's, so a wrong mapping fails here.
            assertEquals(f.length(), tamano);
            return f;
        }
    }

    static Intent servicioArrancado(Class<?> clase) {
        // Drains the started services in order, skipping other classes, until one of the wanted
        // class appears; none gives an AssertionError.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (clase.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(clase.getSimpleName() + " no arrancado");
    }

    static Fragment ultimoFragmento(FragmentActivity a) {
        List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        // The newest fragment is last in the manager's list; an empty list throws.
        return fs.get(fs.size() - 1);
    }

    static void pulsaFila(Activity a, int posicion) {
        androidx.recyclerview.widget.RecyclerView lista = a.findViewById(android.R.id.list);
        // getChildAt counts only the rows laid out, so the position is among the visible rows.
        pulsa(lista.getChildAt(posicion));
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void escribe(Activity a, int id, String valor) {
        TextView campo = a.findViewById(id);
        campo.setText(valor);
        // IME_ACTION_DONE runs the field's editor action, as if the user confirmed the entry.
        campo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    static void pulsa(Activity a, int id) {
        pulsa(a.findViewById(id));
    }

    static void pulsa(View v) {
        assertNotNull(v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static View conTexto(View v, String texto) {
        // Depth-first search; the first exact text match wins, and null means no match.
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = conTexto(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) return r;
            }
        }
        return null;
    }
}
