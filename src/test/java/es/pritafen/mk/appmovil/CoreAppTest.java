/*
 * Checks, under Robolectric, what starting the application leaves in place: the settings component
 * yields system preferences, the analytics manager field holds the very instance kept in the
 * globals, and three periodic task services have been started.
 */
package es.pritafen.mk.appmovil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import es.pritafen.mk.appmovil.ag.service.tareas.TareaConexionAutomatica;
import es.pritafen.mk.appmovil.ag.service.tareas.TareasPeriodicasAG;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreAppTest {

    @Test
    public void alArrancarConstruyeLosComponentesYProgramaLasTareasPeriodicas() {
        App app = (App) RuntimeEnvironment.getApplication();

        assertNotNull(app.getSettingsComponent().getPreferenciasSistema());
        // assertSame demands the identical object, not merely an equal one.
        assertSame(App.globales(app).analyticManager(), app.analyticsManager);

        List<String> iniciados = new ArrayList<>();
        // Each getNextStartedService call takes one intent off the shadow's queue, so the loop
        // drains it and stops at null.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            iniciados.add(i.getComponent().getClassName());
        }
        // containsAll ignores order and any extra services; the collected list serves as the
        // failure message.
        assertTrue(iniciados.toString(), iniciados.containsAll(Arrays.asList(
                TareasPeriodicasAG.class.getName(),
                TareaConexionAutomatica.class.getName(),
                TareaComprobacionNovedades.class.getName())));
    }
}
