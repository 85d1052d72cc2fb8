/*
 * Drives the app's private area, its club screens and its certificate-error notice through
 * Robolectric against ServidorPrueba, whose data each test reads and edits to check what the app
 * sent. Each test starts from HomeActivity and builds every later screen from the intent the
 * previous one recorded. While requests run off the main thread, the tests wait with espera. The
 * @Before step resets the server, the saved fingerprint login, biometric availability, the area
 * manager's static instance and ButterKnife's click flag, so no test sees another's state. textos
 * collects what a screen shows, laying out lists first, and most assertions are made on that list.
 */
package es.pritafen.mk.appmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlavan.tpvvinapplibrary.directPayment.DirectPaymentActivity;
import com.google.android.material.textfield.TextInputLayout;

import es.pritafen.mk.appmovil.actividades.HomeActivity;
import es.pritafen.mk.appmovil.actividades.WebViewActivity;
import es.pritafen.mk.appmovil.areaPrivada.APGestor;
import es.pritafen.mk.appmovil.areaPrivada.activities.APActivityArea;
import es.pritafen.mk.appmovil.areaPrivada.activities.APActivityLogin;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.sharedPrefs.PreferencesManager;
import es.pritafen.mk.appmovil.mgsClub.MCActivityClub;
import es.pritafen.mk.appmovil.mgsClub.MCActivityContenido;
import es.pritafen.mk.appmovil.servicioDescargas.ServicioDeDescargas;
import es.pritafen.mk.servidor.ServidorPrueba;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The private area from Home against the server stand-in, the club and the pinning notice. */
@RunWith(RobolectricTestRunner.class)
public class PrivadoTest {

    /**
     * Credentials the server accepts for its first client; the fingerprint test later changes that
     * client's password, after which CLAVE is refused.
     */
    private static final String USUARIO = "12345678Z";
    private static final String CLAVE = "Clave1234";

    /**
     * Runs before each test and resets the server first, before anything that opens a screen might
     * ask it for data.
     */
    @Before
    public void servidor() throws Exception {
        ServidorPrueba.get().reinicia();
        // Drops any encoded login saved by an earlier test, so the login screen shows its form
        // instead of asking for the fingerprint at once.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).eliminarBiometricLogin();
        // Biometrics stay off unless a test turns them on, so ordinary logins never get the offer
        // to save the login.
        huella(false);
        // The area's manager is one per process; each test has a new application and its own.
        Field gestor = APGestor.class.getDeclaredField("gestor");
        // The field is private and static; setting it to null with a null receiver makes the next
        // use build a manager for this test's application.
        gestor.setAccessible(true);
        gestor.set(null, null);
        clicsActivos();
    }

    /** ButterKnife re-enables clicks (a static flag) from a post that must run before the next test. */
    @After
    public void fin() {
        // The helpers idle before returning, but a click made as a test's last step would
        // otherwise leave its post queued.
        idle();
    }

    /** A test that ended right after a ButterKnife click leaves clicks off: the post was dropped. */
    static void clicsActivos() throws Exception {
        // A private static field of the library, set through reflection; true lets the next
        // ButterKnife-bound click through.
        Field activos = DebouncingOnClickListener.class.getDeclaredField("enabled");
        activos.setAccessible(true);
        activos.set(null, true);
    }

    @Test
    public void unaClaveErroneaMuestraElMensajeDelServidorYLaBuenaAbreLaZonaPrivada() {
        APActivityLogin login = abreLogin();
        escribeYAcepta(login, USUARIO, "mala");
        // The error text comes from the server's answer, shown as a toast.
        espera(() -> "Usuario o contraseña incorrectos".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity consumes the intent it returns, so a null here means the wrong
        // password started nothing, and the second attempt's check sees only its own intent.
        assertNull(shadowOf(login).getNextStartedActivity());

        escribeYAcepta(login, USUARIO, CLAVE);
        // peek leaves the intent queued, so the wait does not take away what the next assertion
        // reads.
        espera(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(APActivityArea.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes itself once the area starts, so going back from the area does
        // not return to the form.
        assertTrue(login.isFinishing());
    }

    @Test
    public void trasUnPrimerAccesoLaHuellaDaPasoAlLoginGuardadoYSoloElla() {
        // Needed before the login screen runs, as saving the login generates and reads an AES key
        // from the AndroidKeyStore provider.
        AlmacenClavesFalso.instala();
        huella(true);
        APActivityLogin login = abreLogin();
        escribeYAcepta(login, USUARIO, CLAVE);
        // After a typed login succeeds with a fingerprint available, a dialog offers to save it;
        // its positive button leads to the fingerprint prompt.
        espera(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        espera(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Consumes the area intent from the first login; only the saved bytes are checked after
        // it.
        shadowOf(login).getNextStartedActivity();
        byte[] guardado = PreferencesManager.getInstance(login).getLoginCodificado();
        // The stored bytes must not contain the password as readable text.
        assertFalse(new String(guardado).contains(CLAVE));

        // The next visit asks for the fingerprint at once; nothing is sent until it is recognised.
        ShadowBiometricPrompt.reset();
        APActivityLogin otra = abreLogin();
        espera(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // Until the prompt succeeds, the screen has started nothing: the saved login is sent only
        // after the fingerprint is recognised.
        assertNull(shadowOf(otra).getNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        espera(() -> shadowOf(otra).peekNextStartedActivity() != null);
        assertEquals(APActivityArea.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());

        // Once the password changes, the stored login is refused and dropped; a typed one is then
        // answered as any typed login.
        ((ObjectNode) ServidorPrueba.get().datos().path("clientes").get(0)).put("clave", "Nueva5678");
        // A fresh prompt state again, for the third login screen.
        ShadowBiometricPrompt.reset();
        APActivityLogin tercera = abreLogin();
        espera(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The wait ends once the app has deleted the saved login after the server refused it.
        espera(() -> PreferencesManager.getInstance(tercera).getLoginCodificado() == null);
        // The old password, now typed by hand, gets the same error as any wrong password.
        escribeYAcepta(tercera, USUARIO, CLAVE);
        espera(() -> "Usuario o contraseña incorrectos".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void misPolizasSeListanYUnaSeAbreConSuResumenRiesgosCuentaYSiniestros() {
        // entra logs in and returns once the policy list is on screen.
        APActivityArea area = entra();
        List<String> textos = textos(area.findViewById(R.id.content_main));
        assertTrue(textos.toString(), textos.contains(area.getString(R.string.ap_mgsclub_banner)));
        assertTrue(textos.toString(), textos.contains("Seguro de Automóvil Todo Riesgo"));
        assertTrue(textos.toString(), textos.contains("Seguro de Hogar"));
        // The first child of content_main is the policy list; position 2 is the second policy
        // card, whose icon must be the house drawable.
        ImageView icono = ((RecyclerView) ((ViewGroup) area.findViewById(R.id.content_main)).getChildAt(0))
                .findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.card_poliza_icono);
        // getCreatedFromResId tells which resource id Robolectric built the drawable from.
        assertEquals(R.drawable.ap_house_48, shadowOf(icono.getDrawable()).getCreatedFromResId());

        // Position 1 is the first policy card; position 0 is the club banner row, which the club
        // test opens.
        abrePoliza(area, 1);
        textos = textos(area.findViewById(R.id.content_main));
        assertEquals("Seguro de Automóvil Todo Riesgo", ((TextView) area.findViewById(R.id.toolbar_title)).getText().toString());
        // The detail shows the policy number, a claim number made of it with a suffix, and the
        // claim's state.
        assertTrue(textos.toString(), textos.contains("0101234567"));
        assertTrue(textos.toString(), textos.contains("0101234567-0001"));
        assertTrue(textos.toString(), textos.stream().anyMatch(t -> t.contains("Peritación asignada")));
    }

    @Test
    public void elDocumentoDeLaPolizaSeDescargaYElDetalleDelSiniestroSeAbreConSuToken() {
        APActivityArea area = entra();
        abrePoliza(area, 1);
        area.findViewById(R.id.ap_card_poliza_resumen_descargar_elem).performClick();
        // descarga skips other started services and fails when no download service was started.
        Intent descarga = descarga(area);
        // The extras are checked only through their text form, which must carry the policy number.
        assertTrue(descarga.getExtras().toString(), descarga.getExtras().toString().contains("0101234567"));

        area.findViewById(R.id.ap_card_poliza_siniestro_detalle).performClick();
        espera(() -> shadowOf(area).peekNextStartedActivity() != null);
        Intent web = shadowOf(area).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL must have the claim number in its path and a vseToken query parameter of word
        // characters, after either ? or &.
        assertTrue(web.getStringExtra(WebViewActivity.TAG_URL), web.getStringExtra(WebViewActivity.TAG_URL).matches(".*/siniestro/0101234567-0001.*[?&]vseToken=\\w+"));
        // The default here is false, so a missing extra fails the check.
        assertTrue(web.getBooleanExtra(WebViewActivity.BACK_CIERRA_VISOR, false));
    }

    @Test
    public void elBuzonListaLosDocumentosYDescargaElElegido() {
        APActivityArea area = entra();
        // pestana selects the tab and runs the resulting fragment change on the main looper.
        pestana(area, R.id.navigation_documentos);
        // A wait is needed because the documents come from the server after the tab opens.
        espera(() -> textos(area.findViewById(R.id.content_main)).contains("Condiciones particulares"));
        assertEquals("Mi Buzón", ((TextView) area.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView lista = (RecyclerView) ((ViewGroup) area.findViewById(R.id.content_main)).getChildAt(0);
        // Clicking a document row asks the download service for that document.
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent descarga = descarga(area);
        assertTrue(descarga.getAction(), descarga.getAction().endsWith("DOCBUZON"));
        // Maps each extra to its string value; "[302]" means exactly one extra, holding the string
        // 302, since a non-string value would show as null.
        assertEquals("[302]", descarga.getExtras().keySet().stream().map(descarga::getStringExtra).toList().toString());
    }

    @Test
    public void misDatosSeMuestranYLaCuentaDeCobroSeCambia() {
        APActivityArea area = entra();
        pestana(area, R.id.navigation_perfil);
        // The profile tab fills its fields from the logged-in client's data.
        assertEquals("Ana García López", ((EditText) area.findViewById(R.id.ap_fragment_perfil_nombre)).getText().toString());
        assertEquals("12345678Z", ((EditText) area.findViewById(R.id.ap_fragment_perfil_nif)).getText().toString());

        pestana(area, R.id.navigation_polizas);
        abrePoliza(area, 1);
        // The pencil on the account card opens a bottom sheet dialog; idle lets it show before it
        // is read.
        area.findViewById(R.id.ap_card_poliza_cuenta_pencil).performClick();
        idle();
        Dialog hoja = ShadowDialog.getLatestDialog();
        ((EditText) hoja.findViewById(R.id.ap_bottom_sheed_pais)).setText("ES79");
        ((EditText) hoja.findViewById(R.id.ap_bottom_sheed_cuenta)).append("2100 0813 6101 2345 6789"); // typed in groups of four
        // The sheet's action sends country code and account together.
        hoja.findViewById(R.id.bottom_sheed_do_action).performClick();
        // The server must store them as one string without spaces: "ES79" plus "2100 0813 6101
        // 2345 6789" becomes ES7921000813610123456789.
        espera(() -> ServidorPrueba.get().datos().toString().contains("ES7921000813610123456789"));
        espera(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A confirmation dialog then names the policy whose account changed.
        assertTrue(textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("La cuenta de cobro de la póliza 0101234567 se ha modificado"));
    }

    @Test
    public void unPagoConTarjetaTerminaDenegadoYLosRecibosSiguenPendientes() {
        APActivityArea area = entra();
        // The pay button opens a bottom sheet with the sum of all pending receipts: 125.4 + 125.4
        // = 250.8 €.
        area.findViewById(R.id.btnPagar).performClick();
        idle();
        Dialog hoja = ShadowDialog.getLatestDialog();
        assertEquals("250.8 €", ((TextView) hoja.findViewById(R.id.ap_bottomsheet_pagar_importe)).getText().toString());

        // Only the oldest receipt is picked in the selector.
        hoja.findViewById(R.id.seleccionRecibos).performClick();
        idle();
        // list_pagos is looked up on the activity, not on the sheet.
        RecyclerView recibos = area.findViewById(R.id.list_pagos);
        // textos lays the list out; the dropped empty strings come from TextViews with no text,
        // and each row shows an amount and a period.
        assertEquals(Arrays.asList("125.4 €", "01-12-2026 - 01-03-2027", "125.4 €", "01-01-2027 - 01-03-2027"), textos(recibos).stream().filter(t -> !t.isEmpty()).toList());
        // Tapping row 0 selects that receipt; the selection button then returns to the sheet with
        // only it chosen.
        recibos.findViewHolderForAdapterPosition(0).itemView.performClick();
        area.findViewById(R.id.ap_list_pagos_seleccion).performClick();
        idle();
        hoja = ShadowDialog.getLatestDialog();
        // Kept so the later wait can tell when the list has been replaced by a freshly loaded one.
        View listaAntes = ((ViewGroup) area.findViewById(R.id.content_main)).getChildAt(0);
        // With one receipt chosen, the amount drops to 125.4 €.
        assertEquals("125.4 €", ((TextView) hoja.findViewById(R.id.ap_bottomsheet_pagar_importe)).getText().toString());
        hoja.findViewById(R.id.bottom_sheed_button_pagar).performClick();
        // The payment screen is started from the application context, so its intent is recorded on
        // the application's shadow, not the activity's.
        espera(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent pago = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DirectPaymentActivity.class.getName(), pago.getComponent().getClassName());
        // Before the payment screen opens, the app has sent a transaction validation naming only
        // the chosen receipt, 5001.
        assertEquals("[5001]", ServidorPrueba.get().recibidos("TE_VALIDAR_TRANSACCION").get(0).path("ocps").toString());

        // Robolectric does not launch started activities by itself, so the payment activity is
        // built from the recorded intent.
        DirectPaymentActivity tpv = Robolectric.buildActivity(DirectPaymentActivity.class, pago).setup().get();
        ((TextInputLayout) tpv.findViewById(R.id.it_cardNumber)).getEditText().setText("4548812049400004");
        ((TextInputLayout) tpv.findViewById(R.id.it_expiryDate)).getEditText().setText("1/234"); // mistyped, then corrected
        ((TextInputLayout) tpv.findViewById(R.id.it_expiryDate)).getEditText().setText("12/39");
        ((TextInputLayout) tpv.findViewById(R.id.it_cvv)).getEditText().setText("123");
        // Accepting finishes the payment screen at once.
        tpv.findViewById(R.id.btn_accept).performClick();
        assertTrue(tpv.isFinishing());

        // The policies are asked again, and the server still has both receipts pending.
        espera(() -> ((ViewGroup) area.findViewById(R.id.content_main)).getChildAt(0) != listaAntes
                && area.findViewById(R.id.btnPagarFrame) != null);
        // The frame stays visible because receipts are still pending.
        assertEquals(View.VISIBLE, area.findViewById(R.id.btnPagarFrame).getVisibility());
        // The first policy of the first client still lists both receipts on the server.
        assertEquals(2, ServidorPrueba.get().datos().path("clientes").get(0).path("polizas").get(0).path("pagosPendientes").size());
    }

    @Test
    public void contactoMuestraElMediadorYLlamaYEscribeASuOficina() {
        APActivityArea area = entra();
        pestana(area, R.id.navigation_contacto);
        assertEquals("910000001", ((EditText) area.findViewById(R.id.ap_fragment_contacto_mediador_telefono)).getText().toString());
        assertEquals("Oficina Madrid Centro", ((EditText) area.findViewById(R.id.ap_fragment_contacto_sucursal_nombre)).getText().toString());
        // Granted before the click, as ACTION_CALL needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        area.findViewById(R.id.ap_fragment_contacto_telefono_sucursal).performClick();
        Intent llamada = shadowOf(area).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        // The office number is dialled with the 0034 prefix.
        assertEquals("tel:0034910000000", llamada.getDataString());
        // Runs ButterKnife's queued re-enable post; without it the next click would be ignored.
        idle();
        area.findViewById(R.id.ap_fragment_contacto_correo_mediador).performClick();
        // The mail intent arrives wrapped in a chooser; the real intent is its EXTRA_INTENT.
        Intent correo = shadowOf(area).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:luis.martin@mediador.example", correo.getDataString());
    }

    @Test
    public void alGirarConContactoAbiertoLaZonaPrivadaSeRehace() {
        // The controller is kept so the activity can be recreated as on a rotation.
        ActivityController<APActivityArea> area = abreArea();
        pestana(area.get(), R.id.navigation_contacto);
        // recreate destroys and rebuilds the activity; area.get() then returns the new instance.
        area.recreate();
        espera(() -> area.get().findViewById(R.id.btnPagar) != null);
        // The rebuilt area opens on the policies tab, not on the contact tab that was open.
        assertEquals(R.id.navigation_polizas, ((BottomNavigationView) area.get().findViewById(R.id.tab_navigation)).getSelectedItemId());
    }

    @Test
    public void elClubSeAbreDesdeHomeYDesdeLaZonaPrivada() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // abreClub only records a start intent; the club activity is built from it.
        home.abreClub();
        MCActivityClub club = Robolectric.buildActivity(MCActivityClub.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView bloques = club.findViewById(R.id.listView);
        int ultima = bloques.getAdapter().getCount() - 1;
        // performItemClick with a null view still calls the list's item listener with that
        // position and id.
        bloques.performItemClick(null, ultima, bloques.getAdapter().getItemId(ultima));
        MCActivityContenido contenido = Robolectric.buildActivity(MCActivityContenido.class, shadowOf(club).getNextStartedActivity()).setup().get();
        // The content screen opens on the page for the chosen block, here page 2.
        assertEquals(2, ((ViewPager) contenido.findViewById(R.id.mcViewPager)).getCurrentItem());

        APActivityArea area = entra();
        ((RecyclerView) ((ViewGroup) area.findViewById(R.id.content_main)).getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 of the policy list is the club banner; its click opens WebViewActivity with HTML
        // from a string resource instead of a URL.
        Intent web = shadowOf(area).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(area.getString(R.string.mgs_club_zona_privada), web.getStringExtra(WebViewActivity.TAG_HTML));
    }

    @Test
    public void unFalloDeCertificadoMuestraElAvisoEnLaPantallaAbierta() throws Exception {
        // The club screen is in front when the error arrives, so the notice must show over it.
        MCActivityClub club = Robolectric.buildActivity(MCActivityClub.class).setup().get();
        // Port 0 lets the system pick a free port; try-with-resources closes the socket before the
        // finally block runs.
        try (ServerSocket cierra = new ServerSocket(0)) {
            // Accepts each connection, reads one byte and closes it, so the TLS handshake never
            // completes; the loop ends when accept throws after the socket is closed.
            Thread corta = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket s = cierra.accept()) {
                            // read blocks until the client sends its first bytes or closes.
                            s.getInputStream().read();
                        }
                    }
                } catch (Exception fin) {
                    // closed
                }
            });
            corta.start();
            // The property named ServidorPrueba.PROPIEDAD carries the base address requests go to;
            // here it points at the closing socket over https.
            System.setProperty(ServidorPrueba.PROPIEDAD, "https://127.0.0.1:" + cierra.getLocalPort());
            // The empty error handler keeps RxJava from reporting the failure as unhandled; the
            // notice must come from the app, not from this subscriber.
            App.globales(club).adaptadorServicio().hazLogin(FactoriaPeticion.peticionLogin(USUARIO, CLAVE))
                    .subscribe(r -> { }, e -> { });
            espera(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            // Runs whether or not the wait succeeded, after the socket is closed.
            ServidorPrueba.arranca();
        }
        // The dialog must show the certificate-error text resource.
        assertTrue(textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(club.getString(R.string.alerta_error_certificado_texto)));
    }

    // --- the way in

    private static APActivityLogin abreLogin() {
        // Each call builds a new Home, so login screens never share state through it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.abreZonaPrivada();
        return Robolectric.buildActivity(APActivityLogin.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Whether the device has a fingerprint it can check (Robolectric's default is yes). */
    private static void huella(boolean disponible) {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(disponible);
    }

    /**
     * Fills both fields and presses OK; the request runs in the background, so callers wait for
     * its result with espera.
     */
    private static void escribeYAcepta(APActivityLogin login, String usuario, String clave) {
        ((EditText) login.findViewById(R.id.user_name)).setText(usuario);
        ((EditText) login.findViewById(R.id.user_password)).setText(clave);
        login.findViewById(R.id.boton_ok).performClick();
    }

    /**
     * For tests that need only the area's activity, not its controller.
     */
    static APActivityArea entra() {
        return abreArea().get();
    }

    /** Logs in through the form and opens the private area it starts, on the policies tab. */
    private static ActivityController<APActivityArea> abreArea() {
        APActivityLogin login = abreLogin();
        escribeYAcepta(login, USUARIO, CLAVE);
        espera(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<APActivityArea> area = Robolectric.buildActivity(APActivityArea.class, shadowOf(login).getNextStartedActivity()).setup();
        // btnPagar appears once the policies are loaded and shown, which marks the area as ready.
        espera(() -> area.get().findViewById(R.id.btnPagar) != null);
        return area;
    }

    private static void abrePoliza(APActivityArea area, int posicion) {
        RecyclerView lista = (RecyclerView) ((ViewGroup) area.findViewById(R.id.content_main)).getChildAt(0);
        // Lays the list out so the view holder at posicion exists; without it
        // findViewHolderForAdapterPosition returns null.
        textos(lista);
        lista.findViewHolderForAdapterPosition(posicion).itemView.performClick();
        // The resumen number view appears only once the detail has replaced the list.
        espera(() -> area.findViewById(R.id.ap_card_poliza_resumen_numero_poliza) != null);
        // Lays out the detail's lists so callers can click or read their rows.
        textos(area.findViewById(R.id.content_main));
    }

    /** The download service's start among the services started so far. */
    private static Intent descarga(Activity actividad) {
        Intent servicio;
        do {
            // Each call removes one intent from the recorded queue, so services passed over are
            // gone for later checks.
            servicio = shadowOf(actividad).getNextStartedService();
        } while (servicio != null && !servicio.getComponent().getClassName().equals(ServicioDeDescargas.class.getName()));
        // Null means the queue ran out without a download service.
        assertNotNull(servicio);
        return servicio;
    }

    private static void pestana(APActivityArea area, int id) {
        ((BottomNavigationView) area.findViewById(R.id.tab_navigation)).setSelectedItemId(id);
        // Selecting the tab only posts the fragment change; idle runs it before the caller reads
        // the screen.
        idle();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper; it does not wait for work on other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 800 times with 25 ms sleeps, about 20 seconds, before failing with the message
     * below.
     */
    static void espera(BooleanSupplier condicion) {
        // The condition is checked before each round, so one that already holds costs no waiting.
        for (int i = 0; i < 800 && !condicion.getAsBoolean(); i++) {
            // The first idle lets main-thread work send its requests, the sleep gives background
            // threads time, and the second idle delivers what they posted back.
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Interruption becomes a failure instead of a silently shorter wait.
                throw new IllegalStateException(e);
            }
            idle();
        }
        // Checked once more after the loop, so the last round's result decides.
        assertTrue("la condición no se cumplió a tiempo", condicion.getAsBoolean());
    }

    /** Visible texts under a view; lists are laid out first so their rows exist. */
    static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        if (vista instanceof RecyclerView) {
            // An exact 480 by 6000 measure and layout make the RecyclerView create holders for
            // every row fitting in 6000 pixels; rows below that are not created.
            vista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            vista.layout(0, 0, 480, 6000);
        }
        // Views that are gone or invisible, with all their children, add nothing; a RecyclerView
        // is still laid out first.
        if (vista.getVisibility() != View.VISIBLE) {
            return textos;
        }
        // EditText and Button extend TextView, so their text is collected too, even when empty.
        if (vista instanceof TextView) {
            textos.add(((TextView) vista).getText().toString());
        } else if (vista instanceof ViewGroup) {
            // Children are visited in order and recursively, so the list follows the view tree
            // depth-first.
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return textos;
    }

    /**
     * Android's key store, which Robolectric lacks: AES keys made from a KeyGenParameterSpec and
     * kept under its alias, read back as secret key entries.
     */
    public static final class AlmacenClavesFalso extends Provider {
        /**
         * Shared by the generator and the store, keyed by alias; being static, a key made through
         * one instance is found through another, until deleted through the store.
         */
        private static final Map<String, SecretKey> CLAVES = new HashMap<>();

        AlmacenClavesFalso() {
            // Registered under the same provider name platform code asks for, so lookups by that
            // name reach these classes.
            super("AndroidKeyStore", "1.0", "almacén de claves de prueba");
            // The JCA creates these implementations from their class names, which is why the inner
            // classes are public and static.
            putService(new Service(this, "KeyGenerator", "AES", Generador.class.getName(), null, null));
            putService(new Service(this, "KeyStore", "AndroidKeyStore", Almacen.class.getName(), null, null));
        }

        static void instala() {
            // addProvider does nothing when a provider of the same name is installed, so the old
            // one is removed first.
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new AlmacenClavesFalso());
        }

        public static final class Generador extends KeyGeneratorSpi {
            /**
             * Set only by the spec form of engineInit.
             */
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                // Only KeyGenParameterSpec is accepted; any other spec type throws
                // ClassCastException.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }

            /**
             * Leaves alias unchanged, so a key generated after this form is stored under the
             * previous alias, or under null if none was set.
             */
            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // 32 random bytes give a 256-bit AES key.
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                SecretKey clave = new SecretKeySpec(bytes, "AES");
                // Replaces any earlier key under the same alias.
                CLAVES.put(alias, clave);
                return clave;
            }
        }

        public static final class Almacen extends KeyStoreSpi {
            @Override
            public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
                // Null for an unknown alias, as a key store reports a missing entry.
                return CLAVES.containsKey(alias) ? new KeyStore.SecretKeyEntry(CLAVES.get(alias)) : null;
            }

            /**
             * Returns the same key as the entry; the password is ignored.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return CLAVES.get(alias); }
            /**
             * Secret keys have no certificates, so every certificate query returns null or false.
             */
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            /**
             * Keys set from outside are not kept; only generated keys enter the map.
             */
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { CLAVES.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(CLAVES.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return CLAVES.containsKey(alias); }
            @Override public int engineSize() { return CLAVES.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return CLAVES.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            /**
             * Loading and storing do nothing, so load with a null stream before use succeeds and
             * nothing is written anywhere.
             */
            @Override public void engineStore(java.io.OutputStream stream, char[] password) { }
            @Override public void engineLoad(java.io.InputStream stream, char[] password) { }
        }
    }
}
