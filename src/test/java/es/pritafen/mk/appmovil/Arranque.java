package es.pritafen.mk.appmovil;

import android.app.Activity;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import es.pritafen.mk.servidor.ServidorPrueba;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, its host, against the server stand-in, opens a screen
 * (the launcher HomeActivity unless -Dactividad names another), prints its visible texts and writes
 * a PNG of it (target/pantalla.png) where Robolectric's native graphics runs.
 * Extras: -Dextras="clave=valor,int:clave=1,long:clave=2,bool:clave=true"; a link: -Denlace=URI.
 * Not a test of its own (surefire runs it only when named): see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arranca() throws Exception {
        ServidorPrueba.arranca();
        String nombre = System.getProperty("actividad", "es.pritafen.mk.appmovil.actividades.HomeActivity");
        Class<? extends Activity> clase = Class.forName(nombre).asSubclass(Activity.class);
        Intent intent = new Intent();
        String enlace = System.getProperty("enlace", "");
        if (!enlace.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(enlace));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            String[] kv = extra.split("=", 2);
            String clave = kv[0].contains(":") ? kv[0].substring(kv[0].indexOf(':') + 1) : kv[0];
            if (kv[0].startsWith("int:")) intent.putExtra(clave, Integer.parseInt(kv[1]));
            else if (kv[0].startsWith("long:")) intent.putExtra(clave, Long.parseLong(kv[1]));
            else if (kv[0].startsWith("bool:")) intent.putExtra(clave, Boolean.parseBoolean(kv[1]));
            else intent.putExtra(clave, kv[1]);
        }
        Activity actividad = Robolectric.buildActivity(clase, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View raiz = actividad.getWindow().getDecorView();
        System.out.println("== " + actividad.getClass().getName() + (actividad.isFinishing() ? " (finishing)" : ""));
        imprimeTextos(raiz);
        Intent siguiente = shadowOf(actividad).getNextStartedActivity();
        if (siguiente != null) System.out.println("-> started: " + siguiente);
        try {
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
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView) {
            CharSequence texto = ((TextView) vista).getText();
            if (texto != null && texto.length() > 0) System.out.println("  " + texto);
        }
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) imprimeTextos(grupo.getChildAt(i));
        }
    }
}
