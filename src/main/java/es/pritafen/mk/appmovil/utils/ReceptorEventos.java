/*
 * Reacts to the device boot broadcast by restoring scheduled work. It injects the alerts manager,
 * reinstalls the boot-time alert alarms and the parking alarm, installs trip tracking, and calls
 * marcaAlertaActivada with false, 0 and 0. Any other action is ignored.
 */
package es.pritafen.mk.appmovil.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.datos.modelo.AlertasManager;
import es.pritafen.mk.appmovil.fragmentos.AlertasConduccionFragment;
import es.pritafen.mk.appmovil.fragmentos.ParkingFragment;
import es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje;

import javax.inject.Inject;

public class ReceptorEventos extends BroadcastReceiver {

    private static final String BOOT_COMPLETE = "android.intent.action.BOOT_COMPLETED";
    private static final String DEBUG_TAG = "ReceptorEventos";

    @Inject
    AlertasManager alertasManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with a null action is ignored.
        if (action != null) {
            switch(action){
                case BOOT_COMPLETE:
                    onBootReceived(context);
                    break;
            }
        }
    }

    private void onBootReceived(Context context){
        // Injection happens here and not when the receiver is created. So alertasManager stays
        // null until this line runs, and the next line depends on it.
        App.injector(context).injecta(this);
        alertasManager.instalaAlarmasArranque();
        ParkingFragment.reinstalaAlarma(context);
        ServicioTrackingViaje.instalaTracker(context);
        AlertasConduccionFragment.marcaAlertaActivada(context, false, 0,0);
    }
}
