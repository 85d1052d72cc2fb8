/*
 * Turns a maintenance or parking alarm broadcast into a service start. getCallingIntent packs
 * title, maintenance flag and id into extras. onReceive reads them back with defaults false and -1
 * and passes them to ServicioParaAlarmas. startWakefulService holds a wake lock so the device
 * stays awake until the service has taken over the work.
 */
package es.pritafen.mk.appmovil.utils;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class AlarmaMantenimientoBroadcastReciever extends WakefulBroadcastReceiver {


    private static final String CLAVE_TITULO = "CLAVE_TITULO";
    private static final String CLAVE_ISMANTENIMIENTO = "CLAVE_ISMANTENIMIENTO";
    private static final String CLAVE_MANTID = "CLAVE_MANTID";

    @Override
    public void onReceive(Context context, Intent intent) {
        String titulo = intent.getStringExtra(CLAVE_TITULO);
        boolean isMantenimiento = intent.getBooleanExtra(CLAVE_ISMANTENIMIENTO,false);
        long mantenimientoId = intent.getLongExtra(CLAVE_MANTID,-1);

        Intent serviceIntent = ServicioParaAlarmas.procesaAlarma(context,titulo,isMantenimiento,mantenimientoId);
        startWakefulService(context,serviceIntent);

    }

    public static Intent getCallingIntent(String titulo, boolean isMantenimiento){
        // -1 means "no maintenance id" and matches the default used when reading CLAVE_MANTID in
        // onReceive.
        return getCallingIntent(titulo, isMantenimiento, -1);
    }

    public static Intent getCallingIntent(String titulo, boolean isMantenimiento, long mantenimientoId){
        Intent intent = new Intent();
        intent.setAction("es.pritafen.mk.appmovil.alarma.mantenimiento");
        intent.setPackage("es.pritafen.mk.appmovil");
        intent.putExtra(CLAVE_TITULO,titulo);
        intent.putExtra(CLAVE_ISMANTENIMIENTO,isMantenimiento);
        intent.putExtra(CLAVE_MANTID,mantenimientoId);
        return intent;
    }

}
