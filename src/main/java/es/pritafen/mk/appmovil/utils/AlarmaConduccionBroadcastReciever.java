/*
 * Handles the two driving-alert broadcasts built by getCallingIntent, choosing a path from the
 * boolean extra CLAVE_STOP. When the extra is true, it cancels the scheduled "sonar" broadcast
 * through AlarmManager, hides the driving-alert notification and marks the alert as off. When it
 * is false, it plays the default notification sound once on the alarm stream. Intents without the
 * extra are ignored.
 */
package es.pritafen.mk.appmovil.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import es.pritafen.mk.appmovil.fragmentos.AlertasConduccionFragment;
import es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper;

import java.io.IOException;

public class AlarmaConduccionBroadcastReciever extends BroadcastReceiver {

    private static final String CLAVE_STOP = "CLAVE_STOP";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only intents built by getCallingIntent carry this extra; anything else falls through
        // with no effect.
        if(intent.hasExtra(CLAVE_STOP)) {
            boolean parar = intent.getBooleanExtra(CLAVE_STOP,false);
            if(parar){
                eliminaAlarma(context);
            } else {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The player is released either by the completion listener after playback or in
                // the catch block if setup fails, so no path leaves it open.
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(context, notification);
                    // The stream type has to be set before prepare, so the sound follows the alarm
                    // volume rather than the notification volume.
                    mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mp.prepare();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    mp.release();
                }
            }
        }

    }


    /**
     * The action differs with the flag, so the stop and sound broadcasts are distinct
     * PendingIntents. The extra carries the same flag for onReceive, and setPackage limits
     * delivery to this app.
     */
    public static Intent getCallingIntent(boolean parar){
        Intent intent = new Intent();
        if(parar)
            intent.setAction("es.pritafen.mk.appmovil.alarma.stop");
        else
            intent.setAction("es.pritafen.mk.appmovil.alarma.sonar");
        intent.setPackage("es.pritafen.mk.appmovil");
        intent.putExtra(CLAVE_STOP,parar);
        return intent;
    }


    private void eliminaAlarma(Context context) {

        // PendingIntent matching compares action and package but not extras, so rebuilding the
        // "sonar" intent with request code 0 finds the alarm registered with that same intent and
        // code.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context,0,
                        getCallingIntent(false),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        NotificationHelper.getInstance(context).ocultarAlertaConduccion();
        // Stores the alert as deactivated, passing zeros for the two numeric values.
        AlertasConduccionFragment.marcaAlertaActivada(context, false,0,0);
    }
}
