/*
 * Produces the two encrypted preference stores, user and system, each a SecurePreferences file
 * with its own name. The first time the system store is produced it clears the older plain
 * preference files and then records a flag in the new store, so the clearing does not repeat.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.Context;
import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

import dagger.producers.ProducerModule;
import dagger.producers.Produces;

@ProducerModule
public class ModuloSettings {

	private static final String PREFS_USUARIO_VIEJO = "usuario.p";
	private static final String PREFS_SISTEMA_VIEJO = "sistema.p";

	private static final String PREFS_USUARIO = "usuario_.p";
	private static final String PREFS_SISTEMA = "sistema_.p";

	@Produces
	public SharedPreferences preferenciasUsuario(Context app) {
        return new SecurePreferences(app, (String) null, PREFS_USUARIO);
	}

	@Produces
	public SharedPreferences preferenciasSistema(Context app) {
        final SecurePreferences secPrefs = new SecurePreferences(app, (String) null, PREFS_SISTEMA);
        final String flagMigracion = "migracion-sec";
        // A missing flag reads as false, so a fresh install also runs the clearing step once.
        boolean migrado = secPrefs.getBoolean(flagMigracion, false);
        if (!migrado) {
            SharedPreferences sysOld = app.getSharedPreferences(PREFS_SISTEMA_VIEJO, Context.MODE_PRIVATE);
            sysOld.edit().clear().apply();
            SharedPreferences userOld = app.getSharedPreferences(PREFS_USUARIO_VIEJO, Context.MODE_PRIVATE);
            userOld.edit().clear().apply();
            secPrefs.edit().putBoolean(flagMigracion, true).apply();
        }
        return secPrefs;
    }

}
