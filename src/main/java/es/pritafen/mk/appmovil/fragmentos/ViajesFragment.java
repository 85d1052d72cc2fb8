/*
 * Lists the selected vehicle's recorded routes and drives the trip tracking service from one
 * button. Routes arrive through a loader from the vehicle manager into AdaptadorViajes; a tap
 * opens the detail activity and a long press offers to delete the route. The switch and the
 * button's visibility follow the vehicle's manual or automatic mode. The button's colour, text and
 * click action follow broadcasts from ServicioTrackingViaje: trip start, trip end (which also
 * reloads the list) and state replies to the request sent when the view is created.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.inqbarna.iqloaders.IQProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.ViajesDetalleActivity;
import es.pritafen.mk.appmovil.datos.escuchadores.IEscuchadorViajeItemClick;
import es.pritafen.mk.appmovil.datos.escuchadores.IEscuchadorViajeItemLongClick;
import es.pritafen.mk.appmovil.datos.modelo.Ruta;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.ui.RutasParaAdaptador;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorViajes;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.utils.Utiles;
import es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Representa el listado de los viajes realizados
 */
public class ViajesFragment extends GpsHabilitadoFragment implements LoaderManager.LoaderCallbacks<IQProvider<List<RutasParaAdaptador>>> {

    // datos
    @BindView(android.R.id.list)
    RecyclerView recyclerView;
    /**
     * Created once per view in crearAdaptador; loader results replace its list of routes.
     */
    private AdaptadorViajes adaptador;

    // modo automatico
    @BindView(R.id.switchAutomatico)
    SwitchCompat switchCompat;

    // layout viaje
    @BindView(R.id.btnViaje)
    Button btnViaje;

    // texto no hay rutas
    @BindView(R.id.txtPlaceHolderNoHayRutas)
    TextView txtNoHayRutas;

    @BindView(R.id.info_image)
    ImageView infoImage;
    /**
     * Captured in onCreate and used for receiver registration, service commands and finish, so
     * those calls do not depend on getActivity at that moment.
     */
    private Activity parentActivity;                      // el parent, para los broadcastReceiver

    /**
     * Holds the three capture actions receptorCaptura handles; built once in onCreate and reused
     * at each registration in onResume.
     */
    private IntentFilter filtroCaptura;                 // broadcast captura

    /**
     * Filled from the viajes_eliminar_ruta string in onCreate; the long-press dialog lists this
     * object as its only item and matches the chosen item against the same object.
     */
    private static String ELIMIAR_RUTA = "";

    public ViajesFragment() {
        super(false);
    }

    public static ViajesFragment nuevaInstancia() {
        return new ViajesFragment();
    }

    private static final String ENVIAR_LOG = "Enviar log";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parentActivity = getActivity();
        // Injection needs the activity, so it runs here, where the activity is already available.
        App.injector(parentActivity).injecta(this);

        filtroCaptura = new IntentFilter();
        filtroCaptura.addAction("BROADCAST_INICIO_CAPTURA");
        filtroCaptura.addAction("BROADCAST_FIN_CAPTURA");
        filtroCaptura.addAction("BROADCAST_ESTADO_CAPTURA");

        // Read before any long press can happen, because the dialog builds its items from this
        // value.
        ELIMIAR_RUTA = parentActivity.getResources().getString(R.string.viajes_eliminar_ruta);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viajes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The adapter and the loader it starts need the bound RecyclerView, so this follows bind.
        crearAdaptador();

        // Asks the service for its current state so the button can match a trip already in
        // progress; the answer arrives as BROADCAST_ESTADO_CAPTURA.
        comprobarEstadoServicioViaje();

        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // salimos si es utilizado sin vehiculo seleccionado
        if (getVehiculoManager().getVehiculoSeleccionado() == null)
            parentActivity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered each time the fragment resumes; the receiver itself ignores broadcasts while
        // the fragment is not visible.
        parentActivity.registerReceiver(receptorCaptura, filtroCaptura);
        // Re-reads the mode from the vehicle, which may have changed while the fragment was
        // paused.
        cargarElementosPantalla();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        parentActivity.unregisterReceiver(receptorCaptura);
    }

    @OnClick(R.id.info_image)
    public void onInfoClicado() {
        CreadorDialogs.informacionViajeAutomatico(parentActivity);
    }

    @OnCheckedChanged(R.id.switchAutomatico)
    public void onCheckedChanged(boolean checked) {
        // Stores the mode before redrawing, so cargarElementosPantalla reads the new value.
        // setChecked only notifies when the state changes, so this does not loop: checking the
        // switch stores Automatico, then setChecked(true) finds it already checked and fires
        // nothing.
        getVehiculoManager().setViajeAutomatico(checked);
        cargarElementosPantalla();
    }

    // ------------------------------------------ MENÚ ACCION -----------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The configuration action opens the configurator, both log actions consume the selection
        // by returning true, and any other id goes to the superclass.
        switch(item.getItemId()) {
            case R.id.accion_configuracion_viaje:
                comienzaConfigurador();
                return true;

            case R.id.accion_reportar_log:
                return true;

            case R.id.accion_reportar_limpiar_log:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // ---------------------------------------------- Tratamiento viaje -----------------------------------------------------

    private void cargarElementosPantalla() {
        // en modo automatico no se muestra el boton de viaje
        if (getVehiculoManager().getVehiculoSeleccionado().getViaje().equals(Vehiculo.TipoViaje.Automatico)) {
            // Automatic mode hides the manual button; both branches set the switch from the stored
            // mode each time.
            btnViaje.setVisibility(View.GONE);
            switchCompat.setChecked(true);

        } else {
            switchCompat.setChecked(false);
            btnViaje.setVisibility(View.VISIBLE);
        }
    }

    private void comienzaConfigurador() {
        Intent parametrosViaje = new Intent("es.pritafen.mk.appmovil.ACCION_CONFIGURA_PARAMETROS");
        // resolveActivity is null when no activity handles this custom action; nothing is started
        // then, which avoids ActivityNotFoundException.
        if (parametrosViaje.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(parametrosViaje);
        }
    }

    private void crearAdaptador() {
        // VAMOS A CREAR EL LOADER PARA CREAR EL ADAPTADOR
        List<RutasParaAdaptador> rutas = new ArrayList<>();
        // Loader id 0 is shared with recargarAdaptador. initLoader reuses an existing loader, for
        // example after rotation, and redelivers its last data; restartLoader discards it and
        // loads again.
        getLoaderManager().initLoader(0, null, this);

        adaptador = new AdaptadorViajes();

        // inicializamos con lo que tengamos de momento
        adaptador.setRutas(rutas);

        adaptador.setEscuchadorClic(escuchador);
        adaptador.setEscuchadorClicLong(escuchadorLong);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a 1 px divider between rows, inset 25 px on the left and 0 on the right.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(parentActivity)
                        .colorResId(R.color.gris_suave)
                        .size(1)
                        .margin(25, 0)
                        .build());
        recyclerView.setAdapter(adaptador);
    }

    private void recargarAdaptador() {
        getLoaderManager().restartLoader(0, null, this);
    }

    // recarga el estado en el que esta el viaje, para cambiar su grafica
    private void cambiarEstadoBotonViaje(boolean enViaje) {
        // Re-enables the button that the start and stop paths disable while a command is pending;
        // the broadcast that calls this method ends that pending state.
        btnViaje.setEnabled(true);

        // In a trip the button is red and bound to the stop handler; otherwise it is orange and
        // bound to the start handler, so one button alternates between the two commands.
        if (enViaje) {
            btnViaje.setBackgroundResource(R.drawable.fondo_boton_rojo);
            btnViaje.setOnClickListener(escuchadorDetener);
            btnViaje.setText(getResources().getString(R.string.viajes_terminar_viaje));

        } else {
            btnViaje.setBackgroundResource(R.drawable.fondo_boton_naranja);
            btnViaje.setOnClickListener(escuhadorComienza);
            btnViaje.setText(getResources().getString(R.string.viajes_iniciar_viaje));
        }
    }

    private VehiculosManager getVehiculoManager() {
        return App.globales(getActivity()).managerDeVehiculos();
    }

    // -------------------------------------------------- Loader Manager ----------------------------------------------------

    @Override
    public Loader<IQProvider<List<RutasParaAdaptador>>> onCreateLoader(int id, Bundle args) {
        // The manager builds the loader; id and args are not used, so every restart runs the same
        // query.
        return getVehiculoManager().nuevoLoaderRutas(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<IQProvider<List<RutasParaAdaptador>>> loader, IQProvider<List<RutasParaAdaptador>> data) {
        try {
            // With 0 routes the placeholder shows; anything thrown while reading the result is
            // printed, and the adapter keeps its previous list.
            txtNoHayRutas.setVisibility(data.get().size() == 0 ? View.VISIBLE : View.GONE);
            adaptador.setRutas(data.get());

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<IQProvider<List<RutasParaAdaptador>>> loader) {

    }

    // ------------------------------------------- Genérico -------------------------------------------------------
    public void comprobarEstadoServicioViaje() {
        // Sends the state request from a Runnable handed to Utiles.ejecutaEnParalelo; the reply
        // comes back as a broadcast handled by receptorCaptura.
        Utiles.ejecutaEnParalelo(new Runnable() {
            @Override
            public void run() {
                // pide al servicio que informe de su estado actual
                Intent servicio = new Intent(getActivity(), ServicioTrackingViaje.class);
                servicio.setAction("es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_ESTADO");
                parentActivity.startService(servicio);
            }
        });
    }

    // escuchadores del trackingViaje
    private IEscuchadorViajeItemClick escuchador = new IEscuchadorViajeItemClick() {
        @Override
        public void OnViajeItemClicado(Ruta ruta) {
            // Only routes that pass esValida open the detail activity, and that activity receives
            // just the route id.
            if (!ruta.esValida()) {
                Toast.makeText(getContext(), "Ruta vacía, no tiene detalle", Toast.LENGTH_LONG).show();
            } else {
                Intent detalle = ViajesDetalleActivity.getCallingIntent(getActivity(), ruta.getId());
                startActivity(detalle);
            }
        }
    };

    private IEscuchadorViajeItemLongClick escuchadorLong = new IEscuchadorViajeItemLongClick() {
        @Override
        public void OnViajeItemLongClicado(final Ruta ruta) {
            // debemos preparar las opciones que queremos mostrar
            final CharSequence[] items = new CharSequence[]{ELIMIAR_RUTA};

            // Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Acciones");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // desencadenamos la acción de esta opción
                    if (items[which] == ENVIAR_LOG) {
                        if (ruta != null) {
                            if (ruta.getLogAsociado() == null) {
                                Toast.makeText(getActivity(), "La ruta " + ruta + " no tiene log asociado!", Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                File log = ruta.getLogAsociado();
                                if (!log.exists()) {
                                    Toast.makeText(getActivity(), "La ruta " + ruta + " no encuentra el log asociado", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    comparte(FileProvider.getUriForFile(parentActivity, "es.pritafen.mk.appmovil.fichero", log));
                                }
                            }
                        }
                    } else if (items[which] == ELIMIAR_RUTA) {
                        if (ruta != null) {
                            // Deletes by id in the manager; no reload is requested here, so the
                            // list changes only when the loader delivers new data.
                            getVehiculoManager().eliminarRuta(ruta.getId());
                        }
                    }
                }
            });

            // mostramos
            builder.create().show();
        }
    };

    private View.OnClickListener escuchadorDetener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // desactivamos el boton y cargamos texto
            btnViaje.setText(getResources().getString(R.string.viajes_detendiendo_viaje));
            // The button stays disabled with the stopping text until the end broadcast calls
            // cambiarEstadoBotonViaje(false).
            btnViaje.setEnabled(false);

            // detenemos el servicio de tracking
            Intent intentAcabaViaje = new Intent(getActivity(), ServicioTrackingViaje.class);
            intentAcabaViaje.setAction("es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_ACABA");
            // Stopping is a command sent to the running service through startService with
            // ACCION_ACABA, not a stopService call.
            parentActivity.startService(intentAcabaViaje);
        }
    };

    private View.OnClickListener escuhadorComienza = new View.OnClickListener() {
        // Calls compruebaGps from the base class; the start command itself is sent in the
        // permisoGpsConcedido override below.
        @Override
        public void onClick(View v) {
            // compruebo si tengo el permiso que requiere el servicio de localización
            // Requiere gps
            compruebaGps();
        }
    };


    // receptor
    private BroadcastReceiver receptorCaptura = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts while the fragment is not visible, so button changes are not made
            // on a view that is not shown.
            if(!isVisible())return;

            // Broadcast de inicio de captura
            if (intent.getAction().equals("BROADCAST_INICIO_CAPTURA")) {
                cambiarEstadoBotonViaje(true); // comienza el viaje
            } else if (intent.getAction().equals("BROADCAST_FIN_CAPTURA")) {
                cambiarEstadoBotonViaje(false);	// se ha destruido el servicio
                // The end of a capture also restarts the loader so the finished route appears in
                // the list.
                recargarAdaptador();
            } else if (intent.getAction().equals("BROADCAST_ESTADO_CAPTURA")) {
                // El servicio nos indica el estado del viaje
                int estado = intent.getIntExtra("es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_ESTADO", -1);
                if (estado == 1
                        || estado == 3) {
                    cambiarEstadoBotonViaje(true);
                } else {
                    cambiarEstadoBotonViaje(false);
                }
            }
        }
    };


    // ---------------------------------------------- Implementacion permiso GPS ----------------------------------------------------

    @Override
    protected void permisoGpsConcedido() {
        // Disables the button with the starting text and then asks the service to start;
        // BROADCAST_INICIO_CAPTURA later re-enables it in its red, stop form.
        super.permisoGpsConcedido();

        // si tenemos los permisos, comenzamos el servicio de tracking de viaje
        btnViaje.setText(getResources().getString(R.string.viajes_iniciando_viaje));
        btnViaje.setEnabled(false);

        Intent intent = new Intent(getActivity(), ServicioTrackingViaje.class);
        intent.setAction("es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_COMIENZA");
        parentActivity.startService(intent);
    }

    @Override
    protected void permisoGpsDenegado() {
        super.permisoGpsDenegado();
    }

    //LANZA EN ACTIONSEND CREANDO Y CHOOSER
    private void comparte(Uri uri) {
        // A null uri shows a toast instead of a chooser; otherwise the file goes as EXTRA_STREAM
        // with an email mime type and a fixed subject.
        if (uri != null) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("vnd.android.cursor.dir/email");
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Log MGS VIAJES");

            startActivity(Intent.createChooser(emailIntent, "Enviar email a..."));
        } else {
            Toast.makeText(getActivity(), "No he encontrado ningun LOG para poder mandar!", Toast.LENGTH_LONG).show();
        }
    }
}
