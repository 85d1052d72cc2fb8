package es.pritafen.mk.appmovil.ag.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Small helpers shared by the AutoGuardian screens and services.
 */
public class Funciones {

    /**
     * True when a service of this class is running in this app.
     */
    public static boolean isServiceRunning(Class<?> servicio, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicios = manager.getRunningServices(Integer.MAX_VALUE);
        if (servicios != null) {
            for (ActivityManager.RunningServiceInfo info : servicios) {
                if (servicio.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A Spanish phone number: nine digits, the first 6, 7, 8 or 9.
     */
    public static boolean validarTelefono(String telefono) {
        return telefono != null && telefono.matches("[6-9][0-9]{8}");
    }
}
