/*
 * Builds and posts the app's notifications: device connection states, a position warning, firmware
 * and error notices for the device, driving, maintenance and medication alerts, and background
 * download progress. One shared instance wraps the first Context it is given. On Oreo and later it
 * registers three channels when it is built: a connectivity channel that sounds, a low-importance
 * service channel and a high-importance alerts channel. Three builder methods only return a
 * Notification for the caller to post. The rest post through notificar under a fixed ID, so a new
 * post of one kind replaces the one already shown.
 */
package es.pritafen.mk.appmovil.ui.notificaciones;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.AGBaseInfoActivity;
import es.pritafen.mk.appmovil.actividades.AlertasConduccionActivity;
import es.pritafen.mk.appmovil.actividades.AutoActivity;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity;
import es.pritafen.mk.appmovil.actividades.alertas.AlertasMantenimientoActivity;
import es.pritafen.mk.appmovil.actividades.alertas.AlertasMedicasActivity;
import es.pritafen.mk.appmovil.servicioDescargas.Descarga;
import es.pritafen.mk.appmovil.utils.AlarmaConduccionBroadcastReciever;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Extending ContextWrapper lets the builders, string lookups, PendingIntents and the FileProvider
 * all run on the wrapped Context.
 */
public class NotificationHelper extends ContextWrapper {

    ////////////////////////////////////////////////////////////////////////////////////////////
    // SINGLETON ///////////////////////////////////////////////////////////////////////////////
    private static NotificationHelper notifClass;

    /**
     * Lazily creates the single instance on the first call. Later calls ignore their argument and
     * return the instance bound to the first Context, so the sound-throttling timestamp is shared
     * by every caller.
     */
    public static NotificationHelper getInstance(Context base) {
        if (notifClass == null) {
            notifClass = new NotificationHelper(base);
        }

        return notifClass;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    // LA NOTIFICACIÓN DEPENDE SI VERSIÓN POSTERIOR O IGUAL A OREO ////////////////////////////
    private boolean isVersionIgualOPosteriorOreo() {
        // Channels exist only from API 26 (Oreo). Below that, the builders' own priority, sound
        // and vibration settings are what take effect.
        return  Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O;
    }
    ///////////////////////////////////////////////////////////////////////////////////
    // ID QIE PERMITIRÁN TENER VARIAS NOTIFIUCACIONES EN CADA TIPO
    public static final int ID_AUTOGUARDIAN_CONECTANDO = 1;
    public static final int ID_AUTOGUARDIAN_CONECTADO = 2;
    public static final int ID_AUTOGUARDIAN_POSICION_DIFERENTE = 3;
    public static final int ID_AUTOGUARDIAN_REQUIERE_FIRMWARE = 4;
    public static final int ID_AUTOGUARDIAN_ESTADO_ERROR = 5;
    public static final int ID_AUTOGUARDIAN_BUSCANDO = 6;
    public static final int ID_ALERTA_CONDUCCION = 7;
    public static final int ID_ALERTA_MEDICACION = 8;
    public static final int ID_ALERTA_MANTENIMIENTO = 9;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // CHANNELS POR TIPO CON ID E NOMBRE ///////////////////////////////////////////////////////////
    private static final String CHANNEL_AUTOGUARDIAN_ID = "es.pritafen.mk.appmovil.ui.notificaciones.AutoGuardian";
    /**
     * Channel names are the labels the user sees in the system notification settings. Builders
     * refer to the IDs, and from Oreo on each ID must match a channel registered in
     * createChannels, or the post is not shown.
     */
    private static final String CHANNEL_AUTOGUARDIAN_NAME = "Conectividad AutoGuardián";
    private static final String CHANNEL_SILENT_AUTOGUARDIAN_ID = "es.pritafen.mk.appmovil.ui.notificaciones.Silent.AutoGuardian";
    private static final String CHANNEL_SILENT_AUTOGUARDIAN_NAME = "Servicios AutoGuardián";
    private static final String CHANNEL_MGS_ID = "es.pritafen.mk.appmovil.ui.notificaciones.Mgs";
    private static final String CHANNEL_MGS_NAME = "Alertas MGS";
    //////////////////////////////////////////////////////////////
    // PATRON VIBRACION ///////////////////////////////////////
    private static final long[] VIBRATION_PATTERN = new long[]{0,100,150,100};
    /**
     * Light color shared by the connectivity and alerts channels.
     */
    private static final int COLOR = Color.RED;

    // NOTIFICATION MANAGER
    private NotificationManager notificationManager ;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Registramo el canal de notificaciones si es la versión igual o posterior
    private NotificationHelper(Context base) {
        super(base);

        // Kept for the life of the instance; every post and cancel in this class goes through it.
        notificationManager  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Calling createNotificationChannel again for an existing ID does not reset that channel's
        // importance, sound or vibration. Changes to those settings below therefore reach existing
        // installs only under a new channel ID.
        if(isVersionIgualOPosteriorOreo())
            createChannels();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Crea los canales para notificaciones AutoGuardián o de alerta//////////////////////////////////////////
    private void createChannels()
    {
        //canal para alertas
        notificationManager .createNotificationChannel(createAlertasChannel());
        //canal para notificaciones de conectividad AutoGuardian
        notificationManager .createNotificationChannel(createAutoGuardianChannel());

        notificationManager .createNotificationChannel(createAutoGuardianSilentChannel());
    }

    //canal para notificaciones de conectividad
    private NotificationChannel createAutoGuardianChannel()
    {
        // Default importance makes sound but no heads-up popup. Public lockscreen visibility shows
        // the full content on a locked screen.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_AUTOGUARDIAN_ID,CHANNEL_AUTOGUARDIAN_NAME,NotificationManager.IMPORTANCE_DEFAULT);
        // Configure the notification channel.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(COLOR);
        notificationChannel.enableVibration(true);
        // The pattern is read as alternating off/on times in milliseconds: start at once, vibrate
        // 100, pause 150, vibrate 100.
        notificationChannel.setVibrationPattern(VIBRATION_PATTERN);
        return notificationChannel;
    }

    private NotificationChannel createAutoGuardianSilentChannel()
    {
        // Low importance posts without sound or popup, which suits the searching and connecting
        // states returned below. Private visibility hides the content on a secure lock screen.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_SILENT_AUTOGUARDIAN_ID,CHANNEL_SILENT_AUTOGUARDIAN_NAME,NotificationManager.IMPORTANCE_LOW);
        // Configure the notification channel.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        return notificationChannel;
    }

    private NotificationChannel createAlertasChannel()
    {
        // High importance lets alerts sound and peek on screen as heads-up notifications, with the
        // same light and vibration as the connectivity channel.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_MGS_ID,CHANNEL_MGS_NAME,NotificationManager.IMPORTANCE_HIGH);
        // Configure the notification channel.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(COLOR);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(VIBRATION_PATTERN);
        return notificationChannel;
    }

    /////////////////////////////////////////////////////////////////////
    // Notificaciones especificas AutoGuardián ///////////////////////////////
    public Notification autoGuardianBuscando(){
        // Returns the notification without posting it, so the caller picks the ID. The content
        // text is a fixed literal rather than a string resource.
        return new NotificationCompat.Builder(this, CHANNEL_SILENT_AUTOGUARDIAN_ID)
                .setContentTitle(getString(R.string.autos_auto_guardian) )
                .setContentText("Buscando dispositivos...")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .build();
    }

    public Notification autoGuardianConectando(){
        return new NotificationCompat.Builder(this, CHANNEL_SILENT_AUTOGUARDIAN_ID)
                .setContentTitle(getString(R.string.autos_auto_guardian) )
                .setContentText(getString(R.string.progress_conectando_ag))
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .build();
    }

    public Notification autoGuardianConectado()
    {
        // Sound and vibration set here take effect only below Oreo; from Oreo on, the channel's
        // settings decide them. Tapping opens AutoActivity and dismisses the notification. Like
        // the two methods above, this one is returned unposted.
        return new NotificationCompat.Builder(this, CHANNEL_AUTOGUARDIAN_ID)
                .setContentTitle(getString(R.string.notificacion_ag_conectado_title))
                .setContentText(getString(R.string.notificacion_ag_conectad_subtitle))
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setSound(getUriSound(R.raw.ag_conectado))
                .setVibrate(VIBRATION_PATTERN)
                .setContentIntent(intentAbrirAutoActivity())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .build();
    }

    // NOTIFICA CUANDO EL AG ESTÁ CONECTADO PERO EN POSICIÓN DIEFRENTE
    public void notificarAutoGuardianConectadoPosicionDiferente(String macAutoGuardian){
        // The MAC is placed in the "Configurar" action's intent. No content intent is set, so
        // tapping the body does nothing and only the action button opens the configuration screen.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_AUTOGUARDIAN_ID)
                .setContentTitle(getString(R.string.error_poliza_title))
                .setContentText(getString(R.string.evento_precipitado))
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .addAction(R.drawable.ic_settings_grey600_24dp, "Configurar",intentConfiguraAg(macAutoGuardian))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Throttled through isNotificacionConSonido, so repeated position alerts do not sound each
        // time. From Oreo on the channel's sound plays unless the post is silenced.
        if(isNotificacionConSonido())
            builder.setSound(getUriSound(R.raw.ag_no_conectado));
        else
            builder.setSilent(true);
        // Posting under a fixed ID replaces an earlier position notice instead of stacking a
        // second one. ocultarConectadoEnPosicionDiferente removes it by the same ID.
        notificar(ID_AUTOGUARDIAN_POSICION_DIFERENTE,builder.build());
    }

    public void ocultarConectadoEnPosicionDiferente(){
        // Cancelling an ID that is not showing has no effect, so this can be called whenever the
        // position is fine.
        notificationManager.cancel(ID_AUTOGUARDIAN_POSICION_DIFERENTE);
    }
    // NOTIFICA CUANDO EL AG REQUIERE FIRMWARE
    public void notificarAutoGuardianRequiereFirmware(){
        // Tapping opens AutoActivity with ACTION_AUTO_CONECT and dismisses the notice.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_AUTOGUARDIAN_ID)
                .setContentTitle(getString(R.string.autos_auto_guardian) )
                .setContentText(getString(R.string.new_firmware_notif))
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentIntent(intentConecta())
                .setAutoCancel(true);

        // Shares the throttle with the position and error notices. This post sounds only if more
        // than 15 whole minutes have passed since the last of them that sounded; otherwise it
        // posts silently.
        if(isNotificacionConSonido())
             builder.setSound(getUriSound(R.raw.ag_nuevo_firmware));
        else
             builder.setSilent(true);

        notificar(ID_AUTOGUARDIAN_REQUIERE_FIRMWARE,builder.build());
    }


    public void notificarAutoGuardianEnEstadoError(boolean esErrorConocido){
        // esErrorConocido only selects the TYPE extra that the opened screen receives. The notice
        // is ongoing, so the user cannot swipe it away; it stays until it is tapped (auto-cancel)
        // or replaced under the same ID.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_AUTOGUARDIAN_ID)
                .setContentTitle(getString(R.string.error_autoguardian_title))
                .setContentText(getString(R.string.error_autoguardian_subtitle))
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentIntent(intentAbrirActivityErrorAG(esErrorConocido))
                .setAutoCancel(true)
                .setOngoing(true);

        if(isNotificacionConSonido())
            builder.setSound(getUriSound(R.raw.ag_no_conectado));
        else
            builder.setSilent(true);

        notificar(ID_AUTOGUARDIAN_ESTADO_ERROR,builder.build());
    }

    ////////////////////////////////////////////////////////////////////
    // NOTIFICACIÓN DE ALERTAS ////////////////////////////////////////////
    public void notificarAlertaConduccion(int maximaVelocidadRegistrada, int velocidadLimiteActual){
        // Ongoing and not auto-cancelled, so the alert stays after a tap until
        // ocultarAlertaConduccion removes it. The two speeds go into the screen intent built by
        // AlertasConduccionActivity.getCallingIntent. The "Cancelar" action sends a broadcast to
        // AlarmaConduccionBroadcastReciever.
        notificar(ID_ALERTA_CONDUCCION,
                new NotificationCompat.Builder(this,CHANNEL_MGS_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.utilidades_auto_alertas_conduccion) )
                .setSmallIcon(R.drawable.noti_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.iconomgs))
                .setContentIntent(intentAlertaConduccion(maximaVelocidadRegistrada, velocidadLimiteActual))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cancelar",intentCancelarAlertaConduccion())
                .setAutoCancel(false)
                .setOngoing(true)
                .build());
    }

    public void ocultarAlertaConduccion() {

        notificationManager .cancel(ID_ALERTA_CONDUCCION);
    }


    public void notificarAlertaMantenimiento(String contenidoAlerta, Date contenidoAlertaFecha){
         // Maintenance and medication alerts use separate fixed IDs. At most one of each is shown,
         // and a newer alert of the same kind replaces the older one.
         notificarAlertaGeneral(NotificationHelper.ID_ALERTA_MANTENIMIENTO,this.getString(R.string.alertas_mantenimiento_push_formato_titulo_android), contenidoAlerta, intentAbrirAlertasMantenimientoActivity(), contenidoAlertaFecha);
    }

    public void notificarAlertaMedicacion(String contenidoAlerta,Date contenidoAlertaFecha){
        notificarAlertaGeneral(NotificationHelper.ID_ALERTA_MEDICACION,this.getString(R.string.salud_alertas_medicacion), contenidoAlerta, intentAbrirAlertasMedicasActivity(), contenidoAlertaFecha);
    }

    /**
     * contenidoAlertaFecha must be non-null, because getTime() is read on it unchecked. setWhen
     * makes the shade show the alert's own date instead of the post time. The default notification
     * ringtone is set here, but from Oreo on the alerts channel decides the sound.
     */
    private void notificarAlertaGeneral(int idAlerta, String title, String contentText, PendingIntent intentAlerta, Date contenidoAlertaFecha){
        notificar(idAlerta,
                new NotificationCompat.Builder(this,CHANNEL_MGS_ID)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.iconomgs))
                .setSmallIcon(R.drawable.noti_icon)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setVisibility(Notification.VISIBILITY_PUBLIC) // Shows on lock screen
                .setContentTitle(title)
                .setContentText(contentText)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setContentIntent(intentAlerta)
                .setWhen(contenidoAlertaFecha.getTime())
                .build());
    }
    ///////////////////////////////////////////////////////////////////
    // Notificaciones en Background de descargas
    public void notificarDescarga(Descarga descarga){
        // Read once so that the flags, category and icon agree. A finished download is dismissible
        // and auto-cancels; one in progress is ongoing and uses the system download icon.
        boolean descargaFinalizado = descarga.finalizado();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_MGS_ID)
                .setAutoCancel(descargaFinalizado)
                .setOngoing(!descargaFinalizado)
                .setCategory(descargaFinalizado ? NotificationCompat.CATEGORY_STATUS : NotificationCompat.CATEGORY_PROGRESS)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setSmallIcon(descargaFinalizado ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download);

        // An error takes precedence over both the finished and in-progress branches: the text
        // becomes the error message and the bar shows 0 of 100.
        if(descarga.tieneError()){
            builder.setContentText(descarga.error()).setProgress(100,0,false);
        }
        else{
            if(descarga.finalizado()){
                builder.setContentText(getString(R.string.gestordescargas_descarga_completa)).setProgress(100,100,false);
            }
            else{
                // The progress is taken as a value on the 0–100 scale and truncated, so 42.7 shows
                // as 42. NaN switches the bar to indeterminate, and the 0 passed with it is then
                // ignored.
                float progreso = descarga.getProgreso();
                boolean indeterminado = Float.isNaN(progreso);
                if(indeterminado){
                    progreso = 0f;
                }
                builder.setContentText(descarga.getTitulo()).setProgress(100, (int) progreso,indeterminado);
            }
        }
        // Only a finished, error-free download gets a tap action, which opens its file.
        if(descargaFinalizado && !descarga.tieneError()){
            builder.setContentIntent(intentAbrirFichero(descarga.getId(),descarga.getFichero(), descarga.getMime()));
        }
        // The download's own ID is used as the notification ID. Each update of one download
        // replaces its previous notification, while separate downloads appear side by side.
        notificar(descarga.getId(), builder.build());
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Intents //////////////////////////////////////////////////
    public static final String ACTION_CONFIGURA = "es.pritafen.mk.appmovil.ui.notificaciones.ACCION_CONFIGURA";
    public static final String ACTION_AUTO_CONECT = "es.pritafen.mk.appmovil.ui.notificaciones.ACCION_CONECTA";

    private PendingIntent intentAbrirAutoActivity() {
        // PendingIntents count as equal when their request codes match and their intents match by
        // action, data, component and categories; extras are not compared. This one and
        // intentConecta both use request code 0 and AutoActivity, so they stay distinct only
        // through ACTION_AUTO_CONECT.
        return PendingIntent.getActivity(this, 0,new Intent(this, AutoActivity.class), 0);
    }

    private PendingIntent intentConfiguraAg(String mac) {
        Intent intent = new Intent (this, WizardAutoGuardianActivity.class);
        intent.setAction(ACTION_CONFIGURA);
        intent.putExtra("Mac",mac);
        // FLAG_UPDATE_CURRENT rewrites the extras of a matching PendingIntent. A repost therefore
        // carries the latest MAC, not one kept from an earlier post.
        return PendingIntent.getActivity(this, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent intentConecta() {
        Intent intent = new Intent (this, AutoActivity.class);
        intent.setAction(ACTION_AUTO_CONECT);
        return PendingIntent.getActivity(this, 0, intent,  0);
    }

    private PendingIntent intentAbrirActivityErrorAG(boolean esErrorConocido) {
        Intent intent = new Intent(this, AGBaseInfoActivity.class);
        // With FLAG_UPDATE_CURRENT the TYPE extra follows the latest call: "ERROR_E_CONOCIDO" when
        // esErrorConocido is true, otherwise "ERROR_E_NO_CONOCIDO".
        intent.putExtra("TYPE",esErrorConocido ? "ERROR_E_CONOCIDO" : "ERROR_E_NO_CONOCIDO");
        return PendingIntent.getActivity(this,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent intentAlertaConduccion(int maximaVelocidadRegistrada, int velocidadLimiteActual) {
    return PendingIntent.getActivity(this, 0, AlertasConduccionActivity.getCallingIntent(this,maximaVelocidadRegistrada,velocidadLimiteActual),PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent intentCancelarAlertaConduccion() {
        // Request code 1 and the broadcast type keep this apart from the activity PendingIntents
        // that use 0.
        return PendingIntent.getBroadcast(this, 1, AlarmaConduccionBroadcastReciever.getCallingIntent(true),PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent intentAbrirAlertasMantenimientoActivity() {
        // This and the medical-alerts intent share request code 0 but target different components,
        // so they remain separate PendingIntents.
        return PendingIntent.getActivity(this,0, new Intent(this, AlertasMantenimientoActivity.class),0);
    }

    private PendingIntent intentAbrirAlertasMedicasActivity() {
        return PendingIntent.getActivity(this,0, new Intent(this, AlertasMedicasActivity.class),0);
    }

    private PendingIntent intentAbrirFichero(int id, File file, String mime) {
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for the provider with this authority.
        Uri uri = FileProvider.getUriForFile(this, "es.pritafen.mk.appmovil.fichero", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri,mime);
        // Grants the receiving app read access to the content URI; without it the viewer cannot
        // open the file.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Using the download ID as the request code gives each download its own PendingIntent, so
        // tapping one finished download does not open another's file.
        return PendingIntent.getActivity(this,id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }


    ////////////////////////////////////////////////////////////////////
    // Utilidades //////////////////////////////////////////
    private Uri getUriSound(int id)
    {
        // Builds an android.resource URI from the package name and raw resource ID, in the form
        // the builders accept as a sound.
        return Uri.parse("android.resource://"+ getPackageName() + "/"+id);
    }

    /**
     * Time in milliseconds of the last throttled notice that was allowed to sound; 0 means none
     * yet. It lives only in this instance, so it is lost when the process restarts.
     */
    private long dataUltimoSonidoNotificacion = 0;

    private boolean isNotificacionConSonido() {
        // Worked example: the first call at time t sounds and stores t. A call at t+10 min gives
        // intervalo 10 and stays silent without moving the stored time. At t+15 min 59 s, integer
        // division gives 15, so it is still silent. At t+16 min it gives 16, so the call sounds
        // and stores the new time.
        Calendar ahora = Calendar.getInstance();
        // Persistimos la primera vez dejamos sonido
        if (dataUltimoSonidoNotificacion == 0) {
            dataUltimoSonidoNotificacion = ahora.getTimeInMillis();
            return true;
        }
        // Intervalo en minutos entre la ultima fecha y ahora
        long intervalo = (ahora.getTimeInMillis() - dataUltimoSonidoNotificacion) / (60 * 1000);
        // Si es mayor de 15 ponemos sonido
        if (intervalo > 15) {
            //Con sinido
            dataUltimoSonidoNotificacion = ahora.getTimeInMillis();
            return  true;
        } else {
            //Sin sinido
            return false;
        }
    }

    private void notificar(int id,Notification notification)
    {
        // Calling notify with an ID already on screen updates that notification in place.
        notificationManager .notify(id,notification);
    }
}
