/*
 * A started, unbound service that polls every three minutes. When Bluetooth is on and neither
 * ConectividadAutoGuardian nor ServicioAutoGuardian is running, it starts
 * ConectividadAutoGuardian. onStartCommand posts the lanzador runnable with a delay, and each run
 * of lanzador reposts itself before doing its work, so the cycle continues on the handler's
 * thread. Each onStartCommand call posts one more delayed run.
 */
package es.pritafen.mk.appmovil.ag.service.android25;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.ag.service.ConectividadAutoGuardian;
import es.pritafen.mk.appmovil.ag.service.ServicioAutoGuardian;
import es.pritafen.mk.appmovil.ag.utils.Funciones;
import es.pritafen.mk.appmovil.utils.SystemUtils;

public class ConectividadAutoGuardian25 extends Service {
    /**
     * 3 * 60 * 1000 = 180000 ms, the delay between runs of lanzador.
     */
    private static final int DELAY = 3 * 60 * 1000;
    private static final String DEBUG_TAG = "Conectividad25";

    private Handler handler;

    /**
     * The isServiceRunning guard stops a start request from reaching onStartCommand again, which
     * would queue another delayed run.
     */
    public static void iniciarServicio(Context context){
        if(!Funciones.isServiceRunning(ConectividadAutoGuardian25.class, context)){
            Intent intent = new Intent(context, ConectividadAutoGuardian25.class);
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        // A Handler built without a Looper uses the looper of the thread running onCreate, which
        // is the service's main thread, so lanzador and conectar run there.
        handler = new Handler();
    }

    private Runnable lanzador = new Runnable() {
        @Override
        public void run() {
            Log.d(DEBUG_TAG, "Se ejecuta la tarea recurrente");
            // Reposting before calling conectar keeps the next run queued whatever conectar does.
            programarTareaRecurrente();
            conectar();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        programarTareaRecurrente();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts the cycle.
        return Service.START_STICKY;
    }

    private void programarTareaRecurrente() {
        handler.postDelayed(lanzador, DELAY);
    }

    private void conectar(){
        if(!SystemUtils.isBluetoothEnabled(this)){

            Log.d(DEBUG_TAG, "Conectividad25 sin efecto.. bluetooth desactivado");

        }else{
            // ConectividadAutoGuardian is started only when neither service is running, so the
            // polling never starts a second connection attempt.
            if(!Funciones.isServiceRunning(ConectividadAutoGuardian.class, getApplicationContext())
                    && !Funciones.isServiceRunning(ServicioAutoGuardian.class, getApplicationContext())){

                ConectividadAutoGuardian.iniciarServicio(getApplicationContext(), true, true);

            }else{
                Log.d(DEBUG_TAG, "Conectividad25 sin efecto.. algun servicio en ejecucion");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
