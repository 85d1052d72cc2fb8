/*
 * Lazily creates one shared AGPrefsManager and restarts its asynchronous preferences load on every
 * getInstance call before returning it.
 */
package es.pritafen.mk.appmovil.ag.basedatos.constantes;

import android.content.Context;

public class AgPrefsManagerSingleton {

    private static AGPrefsManager instance;

    public static AGPrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AGPrefsManager();
        }

        instance.updateIfNecessary(context);

        return instance;
    }
}
