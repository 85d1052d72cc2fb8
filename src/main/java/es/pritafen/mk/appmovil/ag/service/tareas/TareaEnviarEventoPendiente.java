/*
 * A one-off task that resends every AutoGuardian event still held in local storage. For each event
 * it looks up the device and the vehicle, writes the event data to a file with GestorEvento, and
 * sends it through adaptadorServicio. A successful send deletes the stored event and records
 * relevant events in GestorHistorico. A failed send schedules the task again through
 * programarTarea. Responses are delivered on the main thread, so onRunTask may return before they
 * arrive.
 */
package es.pritafen.mk.appmovil.ag.service.tareas;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.ag.gestores.GestorEvento;
import es.pritafen.mk.appmovil.ag.gestores.GestorHistorico;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaEventoAG;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.EventoAutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;

import java.io.File;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TareaEnviarEventoPendiente extends GcmTaskService {

    public static final String TAG_TAREA = "eventoPendienteTask";

    @Override
    public int onRunTask(TaskParams taskParams) {
        enviarEventosPendientes(getApplicationContext());
        return 0;
    }

    private void enviarEventosPendientes(final Context context) {

        // A single GestorHistorico is shared by every event in the loop and captured by the
        // success callbacks.
        final GestorHistorico gestorHistorico = new GestorHistorico(context);

        List<EventoAutoGuardian> eventos = App.globales(context).controladorEventos().obtenerTodosEvento();

        // An event whose device or vehicle is not found is skipped: it is neither deleted nor
        // rescheduled.
        for (final EventoAutoGuardian evento : eventos) {

            AutoGuardian ag = App.globales(context).controladorDispositivos().getAG(evento.getAutoGuardian().getId());

            if (ag != null) {

                GestorEvento gestorEvento = new GestorEvento(context);

                final Geolocalizacion gl = new Geolocalizacion(evento.getLatitud(), evento.getLongitud());

                Vehiculo vehiculo = App.globales(context).managerDeVehiculos().getVehiculo(ag.getVehiculo().getId());
                if (vehiculo != null) {

                    String version = AgPrefsManagerSingleton.getInstance(context).getVersion();

                    File fichero = gestorEvento.generaFitxer(evento.getDatos());

                    // isEventoHistorico is read when the send is built, and the event's original
                    // timestamp is sent rather than the current time.
                    App.globales(context).adaptadorServicio().enviarEventoAG(ag, gl, fichero, version,
                                    gestorHistorico.isEventoHistorico(), vehiculo.getMatricula(), evento.getTimestamp())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<RespuestaEventoAG.DatosEvento>() {
                                @Override
                                public void call(RespuestaEventoAG.DatosEvento datosEvento) {

                                    // The send succeeded, so the event is removed from local storage.
                                    App.globales(context).controladorEventos().eliminarEvento(evento.getId());

                                    // An event is relevant when its type code is above zero or its
                                    // rollover flag is set. For example, code 0 with the flag
                                    // false is not relevant.
                                    boolean relevante = datosEvento.getTipoEventoCod() > 0 || datosEvento.isVuelcoInd();

                                    if (relevante){
                                        // The Location gets an empty provider because it only
                                        // carries the event's coordinates to
                                        // anotarNuevoEventoRelevante.
                                        Location location = new Location("");
                                        location.setLatitude(gl.getLat());
                                        location.setLongitude(gl.getLng());
                                        gestorHistorico.anotarNuevoEventoRelevante(location);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // The event stays stored and the task runs again later.
                                    Log.w(TAG_TAREA, "Error sending pending event", throwable);
                                    // Each failed event calls programarTarea, using the same tag
                                    // every time.
                                    programarTarea(context);
                                }
                            });
                }
            }
        }
    }

    public static void programarTarea(Context context) {
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(context);
        // The task runs between 60 and 120 seconds after scheduling, only when a network
        // connection exists, and is persisted across device reboots.
        OneoffTask task = new OneoffTask.Builder()
                .setService(TareaEnviarEventoPendiente.class)
                .setTag(TAG_TAREA)
                .setExecutionWindow(60, 60 * 2)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setPersisted(true).build();
        gcmNetworkManager.schedule(task);
    }

}
