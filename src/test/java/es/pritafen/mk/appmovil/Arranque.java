/*
 * Prepares the emulated phone: permissions, a last GPS fix, media durations and, optionally, an LE
 * device in range. It then works out from system properties which activity to open and with what
 * intent, and sets that activity up. After driving the main looper for the requested time, it
 * reads the resulting window for its texts, the next activity it started, and a bitmap drawn from
 * the decor view.
 */
package es.pritafen.mk.appmovil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import es.pritafen.mk.dispositivo.AutoGuardianSimulado;
import es.pritafen.mk.servidor.ServidorPrueba;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, its host, against the server stand-in, opens a screen
 * (the launcher HomeActivity unless -Dactividad names another), prints its visible texts and writes
 * a PNG of it (target/pantalla.png) where Robolectric's native graphics runs.
 * Extras: -Dextras="clave=valor,int:clave=1,long:clave=2,bool:clave=true"; a link: -Denlace=URI.
 * As a user who accepts the permissions, with the phone in the centre of Madrid; services run
 * (AgServicios); -Ddispositivo=SERIE puts the AutoGuardian stand-in device in range;
 * -Dsegundos=N lets the screen run N seconds before it is printed.
 * Not a test of its own (surefire runs it only when named): see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AgServicios.Contexto.class, AgServicios.Servicio.class, AgServicios.ServicioDeIntents.class,
        AgServicios.Actividades.class, ShadowPdfDocument.class})
public class Arranque {

    @Test
    public void arranca() throws Exception {
        // Started here as well, so a run without the run listener still has the server.
        ServidorPrueba.arranca();
        Context app = RuntimeEnvironment.getApplication();
        // Granted on the Application's shadow, so the app's permission checks pass without any
        // request dialog.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(40.4168);
        aqui.setLongitude(-3.7038);
        aqui.setTime(System.currentTimeMillis());
        // Only the last known fix is set: a lookup of the GPS provider's last location gets
        // 40.4168, -3.7038, stamped with the current time.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
        // Every media source reports a 500 ms duration with no preparation delay, so players the
        // app prepares do not fail on unknown media.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(500, 0));
        String serie = System.getProperty("dispositivo", "");
        if (!serie.isEmpty()) {
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            new AutoGuardianSimulado("00:1E:C0:12:34:01", serie).instala();
        }
        String nombre = System.getProperty("actividad", "es.pritafen.mk.appmovil.actividades.HomeActivity");
        Intent intent = new Intent();
        String enlace = System.getProperty("enlace", "");
        if (!enlace.isEmpty()) {
            // A link opens the activity whose link filter in the manifest takes it, as Android does.
            intent.setAction(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse(enlace));
            // An explicit -Dactividad wins over the link's resolution; the link's action, category
            // and data stay on the intent either way.
            if (System.getProperty("actividad") == null) {
                // If no manifest filter matches the link, resolveActivity returns null and the run
                // stops here with an exception.
                nombre = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            }
        }
        // Fails with a ClassCastException if the named class is not an Activity.
        Class<? extends Activity> clase = Class.forName(nombre).asSubclass(Activity.class);
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            // Splits on the first '=' only, so a value may itself contain '='. An entry without
            // '=' has no kv[1], and the parse or put below throws.
            String[] kv = extra.split("=", 2);
            // Everything up to the first colon is dropped, whatever it is. For "long:id=7" the key
            // is "id" and the value 7L; for "otro:x=1" the key is "x" and the value is stored as
            // the String "1".
            String clave = kv[0].contains(":") ? kv[0].substring(kv[0].indexOf(':') + 1) : kv[0];
            if (kv[0].startsWith("int:")) intent.putExtra(clave, Integer.parseInt(kv[1]));
            else if (kv[0].startsWith("long:")) intent.putExtra(clave, Long.parseLong(kv[1]));
            else if (kv[0].startsWith("bool:")) intent.putExtra(clave, Boolean.parseBoolean(kv[1]));
            else intent.putExtra(clave, kv[1]);
        }
        // setup drives the activity through create, start, postCreate, resume and visible before
        // the loop below runs.
        Activity actividad = Robolectric.buildActivity(clase, intent).setup().get();
        // Ten 100 ms rounds per second, so the default of 2 gives 20 rounds. Each round runs
        // posted work and then lets real time pass for background threads.
        for (int i = 0; i < 10 * Integer.parseInt(System.getProperty("segundos", "2")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View raiz = actividad.getWindow().getDecorView();
        System.out.println("== " + actividad.getClass().getName() + (actividad.isFinishing() ? " (finishing)" : ""));
        imprimeTextos(raiz);
        // Only the first activity the screen started is printed.
        Intent siguiente = shadowOf(actividad).getNextStartedActivity();
        if (siguiente != null) System.out.println("-> started: " + siguiente);
        try {
            // A view not yet laid out has size zero; it is raised to 1x1 because createBitmap
            // rejects zero sizes.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(raiz.getWidth(), 1), Math.max(raiz.getHeight(), 1), Bitmap.Config.ARGB_8888);
            raiz.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("pantalla", "target/pantalla.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG: " + png.getAbsolutePath());
        } catch (Throwable sinGraficos) {
            System.out.println("No PNG (native graphics not available here): " + sinGraficos);
        }
    }

    private static void imprimeTextos(View vista) {
        // A view that is not visible skips its whole subtree, so texts inside it are not printed
        // even if the children are marked visible.
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView) {
            CharSequence texto = ((TextView) vista).getText();
            // Empty and null texts are skipped.
            if (texto != null && texto.length() > 0) System.out.println("  " + texto);
        }
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) imprimeTextos(grupo.getChildAt(i));
        }
    }
}
