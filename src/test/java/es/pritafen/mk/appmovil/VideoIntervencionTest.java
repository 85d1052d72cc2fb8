/*
 * Robolectric tests follow video assistance from an ACTION_VIEW link. The first test checks that
 * the manifest routes the link to VideoWelcomeActivity, that its continue button leads to
 * AvisoLegalActivity, and that accepting the terms starts ChatActivity. ChatActivity, during
 * create, shows the update toast, starts HomeActivity and finishes. The second test checks that a
 * token the server rejects leaves the welcome screen showing the server's message and starting no
 * other screen. Both tests reset ServidorPrueba and grant camera and location, with a fixed
 * position, before the welcome screen runs.
 */
package es.pritafen.mk.appmovil;

import static es.pritafen.mk.appmovil.PrivadoTest.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import es.pritafen.mk.appmovil.actividades.HomeActivity;
import es.pritafen.mk.appmovil.videoIntervencion.layout.AvisoLegalActivity;
import es.pritafen.mk.appmovil.videoIntervencion.layout.ChatActivity;
import es.pritafen.mk.appmovil.videoIntervencion.layout.VideoWelcomeActivity;
import es.pritafen.mk.servidor.ServidorPrueba;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Video assistance: from the link to the video SDK's licence check, which refuses the call. */
@RunWith(RobolectricTestRunner.class)
public class VideoIntervencionTest {

    @Test
    public void elEnlaceLlevaAlAvisoLegalYLaLlamadaSeDetieneEnLaLicencia() throws Exception {
        // Reset first, so the token check runs against a fresh server.
        ServidorPrueba.get().reinicia();
        PrivadoTest.clicsActivos();
        Application app = RuntimeEnvironment.getApplication();
        Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.aseguradora.example/videoasistencia?token=VID-2026-0001"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity matches the browsable link against the manifest's intent filters.
        ResolveInfo destino = app.getPackageManager().resolveActivity(enlace, 0);
        assertEquals(VideoWelcomeActivity.class.getName(), destino.activityInfo.name);

        permisosYPosicion(app);

        VideoWelcomeActivity bienvenida = Robolectric.buildActivity(VideoWelcomeActivity.class,
                enlace.setClassName(app, destino.activityInfo.name)).setup().get();
        bienvenida.findViewById(R.id.boton_continuar).performClick();
        // peekNextStartedActivity leaves the Intent queued, so the getNextStartedActivity call
        // below still takes it.
        espera(() -> shadowOf(bienvenida).peekNextStartedActivity() != null);
        Intent siguiente = shadowOf(bienvenida).getNextStartedActivity();
        assertEquals(AvisoLegalActivity.class.getName(), siguiente.getComponent().getClassName());

        AvisoLegalActivity aviso = Robolectric.buildActivity(AvisoLegalActivity.class, siguiente).setup().get();
        ((CheckBox) aviso.findViewById(R.id.acepta_condiciones_ag)).setChecked(true);
        aviso.findViewById(R.id.boton_continuar).performClick();
        Intent llamada = shadowOf(aviso).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), llamada.getComponent().getClassName());

        // Only create runs, because the refusal happens there: the toast, the HomeActivity start
        // and the finishing can already be seen.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, llamada).create();
        assertEquals(app.getString(R.string.error_intervencion_actualice), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(chat.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat.get().isFinishing());
        // Idles the looper so work posted during create runs before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unEnlaceDesconocidoMuestraElMensajeDelServidor() throws Exception {
        ServidorPrueba.get().reinicia();
        PrivadoTest.clicsActivos();
        Application app = RuntimeEnvironment.getApplication();
        permisosYPosicion(app);
        Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.aseguradora.example/videoasistencia?token=VID-1999-0000"))
                .setClass(app, VideoWelcomeActivity.class);
        VideoWelcomeActivity bienvenida = Robolectric.buildActivity(VideoWelcomeActivity.class, enlace).setup().get();
        bienvenida.findViewById(R.id.boton_continuar).performClick();
        // The toast only comes after the click, so the test waits for it.
        espera(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("El enlace de videoasistencia no es válido o ha caducado", ShadowToast.getTextOfLatestToast());
        // An unknown link starts no screen.
        assertNull(shadowOf(bienvenida).getNextStartedActivity());
    }

    /** The user lets the app use the camera and the location; the phone is in Madrid. */
    private static void permisosYPosicion(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(40.4);
        aqui.setLongitude(-3.7);
        // simulateLocation gives the shadow LocationManager this fix as its position.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(aqui);
    }
}
