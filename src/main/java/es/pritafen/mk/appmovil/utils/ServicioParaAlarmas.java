/*
 * Handles alarm intents on the IntentService worker thread and turns them into notifications.
 * procesaAlarma(Context, ...) builds an intent carrying the title, a maintenance flag and an id
 * under a fixed action. onHandleIntent reads these back: maintenance alarms go to the stored
 * alert, looked up in the injected AlertasManager, and other alarms go to a parking notification.
 * onCreate injects the manager, which must happen before any intent is handled.
 */
package es.pritafen.mk.appmovil.utils;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.ParkingActivity;
import es.pritafen.mk.appmovil.datos.modelo.AlertasManager;
import es.pritafen.mk.appmovil.datos.modelo.util.MGSAlerta;
import es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper;

import javax.inject.Inject;

public class ServicioParaAlarmas extends IntentService {

    /**
     * Only intents carrying this action are processed.
     */
    private static final String ACCION_PROCESA = "es.pritafen.mk.appmovil.utils" +
            ".ServicioParaAlarmas.ACCION_PROCESA";

    @Inject AlertasManager manager;

    public ServicioParaAlarmas() {
        super("ServicioParaAlarmas");
    }


    /**
     * The extra keys "titulo", "mant" and "mantid" must match the ones read in onHandleIntent.
     * Note that the id is stored under "mantid".
     */
    public static Intent procesaAlarma(Context context, String titulo, boolean mant, long id){
        Intent procesaIntent = new Intent(context, ServicioParaAlarmas.class);
        procesaIntent.putExtra("titulo", titulo);
        procesaIntent.putExtra("mant", mant);
        procesaIntent.putExtra("mantid", id);
        procesaIntent.setAction(ACCION_PROCESA);
        return procesaIntent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.injector(this).injecta(this);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action are not processed. The wake lock is still released for
            // every non-null intent, because completeWakefulIntent runs after this if, whatever
            // the action.
            if (ACCION_PROCESA.equals(action)){
                boolean mant = intent.getBooleanExtra("mant", false);
                // Missing extras fall back to false and -1, so an intent without "mant" takes the
                // parking branch.
                long time = intent.getLongExtra("mantid", -1);

                procesaAlarma(mant, time, intent.getStringExtra("titulo"));
            }
            // Release the wake lock
            AlarmaMantenimientoBroadcastReciever.completeWakefulIntent(intent);
        }

    }

    /**
     * Non-maintenance alarms (the parking meter) get a notification with their title that opens
     * the parking screen. If the id has no alert, it logs and returns without finalizing. Medical
     * alerts get the medication notification. The alert is finalized only after it is notified.
     */
    private void procesaAlarma(boolean mantenimiento, long id, String titulo) {

        if (mantenimiento) {
            MGSAlerta alerta = manager.alertaParaId(id);
            if (alerta == null) {
                Log.d("MGS", "Algo está mal, una alerta de mantenimiento ha llegado, pero no está en la BBDD... salir");
                return;
            }

            if (alerta.isMedica()) {
                NotificationHelper.getInstance(getApplicationContext())
                        .notificarAlertaMedicacion(alerta.getTitulo(), alerta.getFecha());
            } else {
                NotificationHelper.getInstance(getApplicationContext())
                        .notificarAlertaMantenimiento(alerta.getTitulo(), alerta.getFecha());
            }

            manager.finalizaAlerta(alerta);
        } else {
            // getInstance crea el canal de alertas en el que se publica el aviso.
            NotificationHelper.getInstance(getApplicationContext());
            // R.id.alarma_Parking serves as both the notification id and the PendingIntent request
            // code, so a new parking alarm replaces the earlier notification instead of adding
            // another. The channel id string must match the channel that NotificationHelper
            // creates, and auto-cancel removes the notification when it is tapped.
            NotificationManagerCompat.from(this).notify(R.id.alarma_Parking,
                    new NotificationCompat.Builder(this, "es.pritafen.mk.appmovil.ui.notificaciones.Mgs")
                            .setSmallIcon(R.drawable.noti_icon)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(titulo)
                            .setCategory(NotificationCompat.CATEGORY_ALARM)
                            .setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(this, R.id.alarma_Parking,
                                    ParkingActivity.getCallingIntent(this), 0))
                            .build());
        }
    }
}
