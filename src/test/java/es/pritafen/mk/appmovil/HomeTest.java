/*
 * Robolectric tests that start the home screen, tap points on its circular button and check which
 * screen each tap starts, then check the bell's count of unread notices, the notices list and the
 * retry of a failed declaration. Every test begins from the setup below, which resets the test
 * server and re-enables debounced clicks. The helpers are shared within the file: toca sends a
 * touch pair to a view, espera polls a condition while idling the main looper, and textos collects
 * the visible text of a view tree.
 */
package es.pritafen.mk.appmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import es.pritafen.mk.appmovil.actividades.AutoActivity;
import es.pritafen.mk.appmovil.actividades.AvisosActivity;
import es.pritafen.mk.appmovil.actividades.FAQActivity;
import es.pritafen.mk.appmovil.actividades.HomeActivity;
import es.pritafen.mk.appmovil.actividades.PuntoInteresActivity;
import es.pritafen.mk.appmovil.actividades.SaludActivity;
import es.pritafen.mk.appmovil.actividades.TelefonosActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.EnviaDeclaracionActivity;
import es.pritafen.mk.appmovil.areaPrivada.activities.APActivityLogin;
import es.pritafen.mk.appmovil.datos.modelo.CategoriaVehiculo;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.EstadoDeclaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;
import es.pritafen.mk.appmovil.mgsClub.MCActivityClub;
import es.pritafen.mk.appmovil.ui.BotonHome;
import es.pritafen.mk.appmovil.ui.ContadorDrawable;
import es.pritafen.mk.servidor.ServidorPrueba;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Home: the app starts on it, its buttons open their sections, and the bell leads to the notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test, so no test depends on the server state or click lock left by an
     * earlier one.
     */
    @Before
    public void servidor() throws Exception {
        ServidorPrueba.get().reinicia();
        reactivaClicks();
    }

    /**
     * ButterKnife's debounced clicks wait for a main-looper turn that a previous test may never
     * have run (Robolectric empties the looper between tests).
     */
    static void reactivaClicks() throws Exception {
        // The flag is a private static field, so it is reached by reflection, and setBoolean takes
        // a null target. If the library renames it, getDeclaredField throws NoSuchFieldException
        // and every test in the class fails in setup.
        Field activo = DebouncingOnClickListener.class.getDeclaredField("enabled");
        activo.setAccessible(true);
        activo.setBoolean(null, true);
    }

    @Test
    public void homeMuestraSusBotonesSinVersionYCadaBotonAbreSuSeccion() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The version label must be hidden on this screen, not merely empty.
        assertEquals(View.GONE, home.findViewById(R.id.textoVersion).getVisibility());

        // Item 0 is the centre; item i sits on the bisector of its wedge, at 120 + 60(i-1) degrees.
        Class<?>[] secciones = {AutoActivity.class, MCActivityClub.class, FAQActivity.class,
                PuntoInteresActivity.class, SaludActivity.class, TelefonosActivity.class, APActivityLogin.class};
        // For width W and i = 1 the angle is 120 degrees, so the tap lands at (W/2 - W/6, W/2 +
        // 0.289W). Screen y grows downward, so larger angles run clockwise, and i = 6 gives 420
        // degrees, the same direction as 60.
        BotonHome boton = home.findViewById(R.id.boton_home_circular);
        float centro = boton.getWidth() / 2f;
        // A zero width would mean setup never laid the button out, and every tap would land at the
        // origin.
        assertTrue(centro > 0);
        for (int i = 0; i < secciones.length; i++) {
            double angulo = Math.toRadians(120 + 60 * (i - 1));
            float radio = i == 0 ? 0 : boton.getWidth() / 3f;
            toca(boton, centro + (float) (radio * Math.cos(angulo)), centro + (float) (radio * Math.sin(angulo)));
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // tap's intent. A tap that starts nothing yields null and fails on getComponent.
            Intent siguiente = shadowOf(home).getNextStartedActivity();
            assertEquals(secciones[i].getName(), siguiente.getComponent().getClassName());
        }
    }

    @Test
    public void laCampanaCuentaLasNotificacionesSinLeerYAvisosLasMuestraConLasDeclaracionesFallidas() throws Exception {
        Declaracion fallida = new Declaracion(TipoSiniestro.Colision, CategoriaVehiculo.Autos, "P-1", 1, "00000000T", "1234ABC");
        // setEstado is not public, hence getDeclaredMethod with setAccessible before invoke.
        Method setEstado = Declaracion.class.getDeclaredMethod("setEstado", EstadoDeclaracion.class);
        setEstado.setAccessible(true);
        setEstado.invoke(fallida, EstadoDeclaracion.PendienteReenvio);
        // The declaration is stored before home is built, so it is already there when home's setup
        // runs.
        App.globales(RuntimeEnvironment.getApplication()).dataTool().createOrUpdate(fallida);

        ActivityController<HomeActivity> controlador = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controlador.get();
        ImageButton campana = home.findViewById(R.id.notificaciones);
        ContadorDrawable contador = (ContadorDrawable) campana.getDrawable();
        // The expected count is 2. If it is never reached, espera gives up after about 300 polls
        // and fails the test.
        espera(() -> contador.getValor() == 2);

        campana.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AvisosActivity.class.getName(), intent.getComponent().getClassName());
        // The notices screen is built from the intent the bell started, so it gets whatever extras
        // home put in it.
        AvisosActivity avisos = Robolectric.buildActivity(AvisosActivity.class, intent).setup().get();
        RecyclerView lista = avisos.findViewById(R.id.recyclerView);
        // Waits for one server notice to appear, then takes a single snapshot of the texts for the
        // checks below.
        espera(() -> textos(lista).contains("Revise la presión de los neumáticos antes de viajar en Navidad"));
        List<String> textos = textos(lista);
        assertTrue(textos.toString(), textos.contains("Nueva oficina en Madrid Chamberí"));
        assertFalse(textos.toString(), textos.contains("Aviso retirado"));
        // The declaration row's title is the formatted string filled with the declaration's plate.
        assertTrue(textos.toString(), textos.contains(avisos.getString(R.string.avisos_declaracion_titulo, "1234ABC")));

        // findViewById returns the first retry button in the list, which here belongs to the
        // failed declaration stored above.
        lista.findViewById(R.id.reintentar).performClick();
        Intent reenvio = shadowOf(avisos).getNextStartedActivity();
        assertEquals(EnviaDeclaracionActivity.class.getName(), reenvio.getComponent().getClassName());

        // The notices shown are now read, so the bell goes back to zero.
        controlador.pause().resume();
        espera(() -> contador.getValor() == 0);
    }

    /**
     * Both events share down time t, and ACTION_UP is stamped 50 ms later. The coordinates are
     * relative to the view, as in the loop above.
     */
    static void toca(View vista, float x, float y) {
        long t = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper until the condition holds (server replies come from other threads). */
    static void espera(BooleanSupplier condicion) {
        // Idles once before the first check, so work already posted to the main looper runs before
        // the condition is read.
        shadowOf(Looper.getMainLooper()).idle();
        // At most 300 rounds of a 50 ms sleep followed by a looper idle, about 15 seconds in
        // total.
        for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception, so the helper declares
                // no checked exception.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Evaluated once more after the loop, so a condition that turns true on the last round
        // still passes.
        assertTrue("la condición no se cumplió a tiempo", condicion.getAsBoolean());
    }

    /**
     * Depth-first, so texts come in the order of the view tree. A TextView is tested before
     * ViewGroup, so its subclasses, buttons included, contribute their own text.
     */
    static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        if (vista instanceof RecyclerView) {
            // A RecyclerView only creates rows once it is laid out. Forcing a 480 by 4000 pixel
            // layout makes every row that fits in that height present, and rows beyond it are not
            // collected.
            vista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            vista.layout(0, 0, 480, 4000);
        }
        if (vista instanceof TextView) {
            textos.add(((TextView) vista).getText().toString());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return textos;
    }
}
