/*
 * Drives the information screens reached from Home under Robolectric, building each activity
 * directly from the intent the previous one started. Rows are found by the text their views show
 * and clicked through the ListView, and form fields are filled by setting their text. Requests
 * that leave the app are read from the ServidorPrueba instance by operation name, and results are
 * checked on started intents, toasts, dialogs and the MapaPrueba camera. Sends complete
 * asynchronously, so each test passes espera the condition it needs before asserting.
 */
package es.pritafen.mk.appmovil;

import static es.pritafen.mk.appmovil.HomeTest.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.node.ObjectNode;

import es.pritafen.mk.appmovil.actividades.FAQActivity;
import es.pritafen.mk.appmovil.actividades.LeLlamamosActivity;
import es.pritafen.mk.appmovil.actividades.SiguenosActivity;
import es.pritafen.mk.appmovil.actividades.SolicitarLlamadaActivity;
import es.pritafen.mk.appmovil.actividades.TelefonosActivity;
import es.pritafen.mk.appmovil.actividades.TieneConsulta;
import es.pritafen.mk.appmovil.actividades.WebViewActivity;
import es.pritafen.mk.servidor.ServidorPrueba;
import es.pritafen.mk.sustitutos.MapaPrueba;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The information sections that Home opens: phones, help, follow us, questions, call-back, tow. */
@RunWith(RobolectricTestRunner.class)
public class HomeSeccionesTest {

    /**
     * Runs before each test; ServidorPrueba is reached through get() and shared by every test, and
     * later reads take get(0), the first recorded request of an operation, which is why reinicia
     * runs here along with HomeTest.reactivaClicks.
     */
    @Before
    public void servidor() throws Exception {
        ServidorPrueba.get().reinicia();
        HomeTest.reactivaClicks();
    }

    @Test
    public void telefonosMarcaElNumeroDeLaFilaYSuBotonPideQueLeLlamen() {
        TelefonosActivity telefonos = Robolectric.buildActivity(TelefonosActivity.class).setup().get();
        // The returned row is kept because its own call-back button is clicked next.
        View fila = pulsaFila(telefonos, telefonos.getString(R.string.telefonos_asistencia_hogar_desde_espana));
        Intent marcar = shadowOf(telefonos).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, marcar.getAction());
        // The number is dialled exactly as the row shows it, spaces included.
        assertEquals("tel:900 100 200", marcar.getDataString());

        // The button sits inside the row view that pulsaFila built, so this click runs the
        // listener set on that view, not a ListView item click.
        fila.findViewById(R.id.boton_lellamamos_telefonos_interes).performClick();
        Intent leLlamamos = shadowOf(telefonos).getNextStartedActivity();
        assertEquals(LeLlamamosActivity.class.getName(), leLlamamos.getComponent().getClassName());
        // The activity is built from the intent the button started, so any extras it carries reach
        // LeLlamamosActivity.
        LeLlamamosActivity actividad = Robolectric.buildActivity(LeLlamamosActivity.class, leLlamamos).setup().get();
        escribe(actividad, R.id.et_nombre, "Luis");
        escribe(actividad, R.id.num_telf, "611 22 33 44");
        actividad.findViewById(R.id.boton_enviar).performClick();

        // The form finishes once the request has gone out, so waiting for isFinishing comes before
        // reading what the server received.
        espera(actividad::isFinishing);
        ObjectNode peticion = ServidorPrueba.get().recibidos("AY_PeticionLlamadaTelefono").get(0);
        // Typed as 611 22 33 44, the phone reaches the server as 611223344, with the spaces
        // dropped.
        assertEquals("611223344", peticion.path("telefonoContacto").asText());
        assertEquals("3", peticion.path("ramo").asText());
        assertEquals(actividad.getString(R.string.te_llamamos_solicitud_correcta), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unTelefonoConGuionesLlegaAlServidorSoloConSusCifras() {
        // Here the activity is built from getCallingIntent with 1 instead of from a row of the
        // phone list.
        LeLlamamosActivity actividad = Robolectric.buildActivity(LeLlamamosActivity.class,
                LeLlamamosActivity.getCallingIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        escribe(actividad, R.id.et_nombre, "Luis");
        escribe(actividad, R.id.num_telf, "600-123-456");
        actividad.findViewById(R.id.boton_enviar).performClick();

        espera(actividad::isFinishing);
        // 600-123-456 becomes 600123456: hyphens are stripped just like the spaces in the previous
        // test.
        assertEquals("600123456", ServidorPrueba.get().recibidos("AY_PeticionLlamadaTelefono").get(0).path("telefonoContacto").asText());
    }

    @Test
    public void ayudaAbreSuTextoEnElVisorYAtrasLoCierra() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        pulsaFila(faq, faq.getString(R.string.ayuda_hogar));
        Intent intent = shadowOf(faq).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity visor = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The viewer takes the help title, not the row's label, as its window title.
        assertEquals(faq.getString(R.string.ayuda_titulo), visor.getTitle().toString());
        // The WebView is the view of the fragment placed in android.R.id.content, and its HTML is
        // read from the shadow's last loadDataWithBaseURL call.
        WebView web = (WebView) visor.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("asistencia hogar"));
        // Back is expected to finish the viewer outright.
        visor.onBackPressed();
        assertTrue(visor.isFinishing());
    }

    @Test
    public void siguenosAbreElEnlaceDeLaRed() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        pulsaFila(faq, faq.getString(R.string.home_siguenos));
        Intent intent = shadowOf(faq).getNextStartedActivity();
        assertEquals(SiguenosActivity.class.getName(), intent.getComponent().getClassName());

        SiguenosActivity siguenos = Robolectric.buildActivity(SiguenosActivity.class, intent).setup().get();
        pulsaFila(siguenos, siguenos.getString(R.string.siguenos_youtube));
        Intent ver = shadowOf(siguenos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        // Only the presence of youtube in the URI is checked, not the full link.
        assertTrue(ver.getDataString().contains("youtube"));
    }

    @Test
    public void laConsultaLlegaAlServidorYSeMuestraSuRespuesta() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        pulsaFila(faq, faq.getString(R.string.faq_consulta));
        Intent intent = shadowOf(faq).getNextStartedActivity();
        TieneConsulta consulta = Robolectric.buildActivity(TieneConsulta.class, intent).setup().get();
        escribe(consulta, R.id.nombre, "Ana");
        escribe(consulta, R.id.apellidos, "Pérez");
        escribe(consulta, R.id.telefono1, "600123456");
        escribe(consulta, R.id.codigoPostal, "28001");
        escribe(consulta, R.id.mensaje, "¿Cubre la póliza la rotura de lunas?");
        consulta.findViewById(R.id.boton_enviar).performClick();
        // The first click leaves email empty: it shows the field-error toast, marks email with an
        // error and leaves the filled name field without one.
        assertEquals(consulta.getString(R.string.alerta_error_campos), ShadowToast.getTextOfLatestToast());
        assertTrue(((EditText) consulta.findViewById(R.id.email)).getError() != null);
        assertNull(((EditText) consulta.findViewById(R.id.nombre)).getError());

        // Adding the email is enough for the second click to pass validation.
        escribe(consulta, R.id.email, "ana@correo.example");
        consulta.findViewById(R.id.boton_enviar).performClick();

        espera(consulta::isFinishing);
        List<ObjectNode> recibidas = ServidorPrueba.get().recibidos("MK_CONSULTA_CLIENTE");
        // Exactly one request shows that the rejected first click sent nothing.
        assertEquals(1, recibidas.size());
        assertEquals("¿Cubre la póliza la rotura de lunas?", recibidas.get(0).path("consulta").asText());
        // The confirmation toast includes the name typed into the form.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Ana"));
    }

    @Test
    public void siElServidorRechazaLaLlamadaLaPantallaSigueAbiertaConElError() {
        // The true flag makes the test server refuse this operation, so the send fails.
        ServidorPrueba.get().rechaza("AY_PeticionLlamadaTelefono", true);
        LeLlamamosActivity actividad = Robolectric.buildActivity(LeLlamamosActivity.class,
                LeLlamamosActivity.getCallingIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        escribe(actividad, R.id.et_nombre, "Luis");
        escribe(actividad, R.id.num_telf, "600123456");
        actividad.findViewById(R.id.boton_enviar).performClick();

        String error = actividad.getString(R.string.alerta_error_te_llamamos);
        // With a refused request the activity does not finish, so the wait is on the error toast
        // instead of isFinishing.
        espera(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(actividad.isFinishing());
    }

    @Test
    public void talleresDeLunasMuestraLaPosicionYMarcaSuPropioNumero() {
        // Fine location is granted and a fix supplied before the activity is built so that a
        // position exists to show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PoiTest.posicion(40.4168, -3.7038);
        // The last map before this test is remembered so the wait below can tell when this
        // activity has created a new one.
        MapaPrueba previo = MapaPrueba.ultimo();
        Intent intent = SolicitarLlamadaActivity.getCallingIntent(RuntimeEnvironment.getApplication(), "Talleres de lunas", 0);
        SolicitarLlamadaActivity actividad = Robolectric.buildActivity(SolicitarLlamadaActivity.class, intent).setup().get();
        assertEquals("Talleres de lunas", actividad.getTitle().toString());
        TextView posicion = actividad.findViewById(R.id.posicion);
        espera(() -> posicion.length() > 0);
        // 40.4168 gives 40° and 0.4168×60 = 25.008', i.e. 25' and 0.48 seconds shown as 0; -3.7038
        // gives 3°, 42.228' and 13.68 seconds shown as 13, so seconds are cut, not rounded, and
        // the negative longitude is marked O.
        assertEquals("40°25'0\"N · 3°42'13\"O", posicion.getText().toString());
        // The map comes after the fix; the camera moves to it once the map is ready.
        espera(() -> MapaPrueba.ultimo() != previo && MapaPrueba.ultimo().camara().zoom == 17);

        // The call button opens a list dialog instead of dialling at once, and its first entry
        // must be the lunas assistance number.
        actividad.findViewById(R.id.boton_llamar).performClick();
        espera(() -> ShadowDialog.getLatestDialog() != null);
        ListView opciones = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String numero = actividad.getString(R.string.telefonos_asistencia_auto_lunas_desde_espana);
        assertEquals(numero, opciones.getAdapter().getItem(0).toString());
        // Choosing that entry dials it, and the URI's scheme-specific part is the number exactly
        // as listed.
        opciones.performItemClick(null, 0, 0);
        Intent marcar = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, marcar.getAction());
        assertEquals(numero, marcar.getData().getSchemeSpecificPart());
    }

    /** Clicks the row whose view shows the text (as the ListView does) and returns that row. */
    private static View pulsaFila(Activity actividad, String texto) {
        // Every activity passed here is expected to hold its list under R.id.listView.
        ListView lista = actividad.findViewById(R.id.listView);
        ListAdapter adaptador = lista.getAdapter();
        for (int i = 0; i < adaptador.getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so the returned row
            // is that new view, not one the ListView laid out.
            View fila = adaptador.getView(i, null, lista);
            if (HomeTest.textos(fila).contains(texto)) {
                // performItemClick with the matching position and id fires the list's item click
                // listener as a tap would.
                lista.performItemClick(fila, i, adaptador.getItemId(i));
                return fila;
            }
        }
        // When no row matches, the test fails naming the text that was looked for.
        throw new AssertionError("no hay fila con " + texto);
    }

    /**
     * Sets the field's text directly, without key events, on the EditText found by id in the
     * activity.
     */
    private static void escribe(Activity actividad, int id, String texto) {
        ((EditText) actividad.findViewById(id)).setText(texto);
    }
}
