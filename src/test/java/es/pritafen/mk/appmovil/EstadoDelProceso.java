package es.pritafen.mk.appmovil;

import androidx.core.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.areaPrivada.APGestor;
import es.pritafen.mk.appmovil.datos.sharedPrefs.PreferencesManager;
import es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper;
import es.pritafen.mk.autoguardian.base.HelperAutoGuardian;
import es.pritafen.mk.servidor.ServidorPrueba;

/**
 * Robolectric gives each test a new Application, but statics live as long as the JVM: every test
 * class calls {@link #reinicia()} before each test, so that a test meets what a newly started
 * process has, whatever ran before it.
 */
final class EstadoDelProceso {

    static void reinicia() {
        // ButterKnife turns clicks back on from a main-looper post that the last test may not have run.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Singletons that keep the first test's context, session, preferences or device link.
        ReflectionHelpers.setStaticField(APGestor.class, "gestor", null);
        ReflectionHelpers.setStaticField(NotificationHelper.class, "notifClass", null);
        ReflectionHelpers.setStaticField(PreferencesManager.class, "instance", null);
        ReflectionHelpers.setStaticField(HelperAutoGuardian.class, "instance", null);
        ReflectionHelpers.setStaticField(AgPrefsManagerSingleton.class, "instance", null);
        // FileProvider keeps each authority's folders: the first test's files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ServidorPrueba.get().reinicia();
    }
}
