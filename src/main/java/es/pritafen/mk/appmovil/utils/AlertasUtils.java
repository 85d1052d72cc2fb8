/*
 * Schedules app alarms with AlarmManager, each one delivering the
 * AlarmaMantenimientoBroadcastReciever intent through a PendingIntent identified by its request
 * code. Maintenance alerts use the alert id as both request code and maintenance id, and they are
 * inexact. Parking alarms use a fixed resource id and no maintenance id, and they are exact.
 * eliminaAlarma cancels by request code alone.
 */
package es.pritafen.mk.appmovil.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.util.MGSAlerta;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

/**
 * Utiles de alertas
 */

public class AlertasUtils {

    /**
     * The long id is narrowed to int for the request code; ids outside the int range wrap, and two
     * such ids could share one PendingIntent.
     */
    public static void creaAlarmaMantenimiento(@NonNull Context context, @NonNull MGSAlerta alerta) {
        creaAlarma(context, (int) alerta.getId(), alerta.getTitulo(), alerta.getFechaAviso().getTime(),
                alerta.getId(), false, alerta.getMaxAvisos());
    }

    public static void creaAlarmaParking(@NonNull Context context,@NonNull GestionParking parking) {
        DateTime fechaAlarma = parking.getAlarma();
        // The DateTime holds no zone, so it is read in the device's default time zone to get epoch
        // milliseconds.
        long fechaAlarmaMilis = fechaAlarma.getMilliseconds(TimeZone.getDefault());
        creaAlarma(context,R.id.alarma_Parking,
                context.getString(R.string.alertas_parquimetro_push_titulo), fechaAlarmaMilis,-1,true,0);
    }


    private static void creaAlarma(@NonNull Context context, int requestCode, String titulo, long fecha,
                                   long mantenimientoId, boolean exacta, long repeticiones) {
        // A maintenance id other than -1 sets the maintenance flag; parking passes -1, so its flag
        // is false.
        Intent intent = AlarmaMantenimientoBroadcastReciever.getCallingIntent(titulo,mantenimientoId!=-1, mantenimientoId);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. AlarmManager then replaces any earlier alarm for it, so rescheduling never
        // stacks alarms.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context,requestCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if(!exacta){
            // A value of -1 repeats the alarm daily from fecha; any other value, including 0,
            // fires it once.
            if(repeticiones == -1)
                am.setRepeating(AlarmManager.RTC_WAKEUP, fecha, AlarmManager.INTERVAL_DAY, pendingIntent);
            else
                am.set(AlarmManager.RTC_WAKEUP, fecha, pendingIntent);
        } else
            configuraAlarmaExacta(fecha, pendingIntent, am);
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static void configuraAlarmaExacta(long fecha, PendingIntent pendingIntent, AlarmManager am) {
        // On API 23 and later, the alarm fires even in Doze idle. API 19 to 22 use setExact, and
        // older versions use set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fecha, pendingIntent);
        else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, fecha, pendingIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, fecha, pendingIntent);
    }

    public static void eliminaAlarma(Context context, int requestCode) {
        // Extras are ignored when matching, so this placeholder intent shares action and package
        // with every scheduled one and cancels whatever alarm uses this request code.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context,requestCode,
                        AlarmaMantenimientoBroadcastReciever.getCallingIntent("",true),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

}
