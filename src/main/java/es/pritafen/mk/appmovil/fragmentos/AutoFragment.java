/*
 * Shows the car section's menu of actions as a RecyclerView list and manages the connection to the
 * AutoGuardian Bluetooth device. A row tap reaches onItemClickado, which logs an analytics event
 * and opens the matching screen. The claim ("siniestro") row starts a chain of activities for
 * result: weak login, then claim type selection, then the claim form. The verification data from
 * the login is held and saved across recreation until that chain ends. The AutoGuardian button
 * checks Bluetooth LE, a configured vehicle, stored devices and permissions, then starts and binds
 * the connectivity service. It reacts to the state strings that service and ServicioAutoGuardian
 * send back through the IServicio callbacks, and onPause unregisters the fragment and unbinds both
 * services.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.iqloaders.IQProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.AGBootloaderActivity;
import es.pritafen.mk.appmovil.actividades.AlertasConduccionActivity;
import es.pritafen.mk.appmovil.actividades.AutoBaseActivity;
import es.pritafen.mk.appmovil.actividades.AyudaAGActivity;
import es.pritafen.mk.appmovil.actividades.DiagnosticoActivity;
import es.pritafen.mk.appmovil.actividades.LoginDebilActivity;
import es.pritafen.mk.appmovil.actividades.ParkingActivity;
import es.pritafen.mk.appmovil.actividades.PuntoInteresActivity;
import es.pritafen.mk.appmovil.actividades.SolicitarLlamadaActivity;
import es.pritafen.mk.appmovil.actividades.VehiculoAnadirActivity;
import es.pritafen.mk.appmovil.actividades.ViajesActivity;
import es.pritafen.mk.appmovil.actividades.WebViewActivity;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity;
import es.pritafen.mk.appmovil.actividades.alertas.AlertasMantenimientoActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.DeclararSiniestroActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.SeleccionTipoSiniestroActivity;
import es.pritafen.mk.appmovil.ag.basedatos.dispositivos.ControladorDispositivos;
import es.pritafen.mk.appmovil.ag.service.AutoGuardianServicio;
import es.pritafen.mk.appmovil.ag.service.ConectividadAutoGuardian;
import es.pritafen.mk.appmovil.ag.service.IServicio;
import es.pritafen.mk.appmovil.ag.service.ServicioAutoGuardian;
import es.pritafen.mk.appmovil.ag.utils.Funciones;
import es.pritafen.mk.appmovil.datos.api.respuesta.DatosVerificacion;
import es.pritafen.mk.appmovil.datos.modelo.BloqueEstaticoAuto;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorBloqueEstaticoAuto;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorAlertDialog;
import es.pritafen.mk.appmovil.utils.PermissionsUtils;
import es.pritafen.mk.appmovil.utils.SystemUtils;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the adapter's click listener, the vehicle loader's callbacks, the dialog button listener
 * and the IServicio listener of both AutoGuardian services, so all these events arrive on this one
 * instance.
 */
public class AutoFragment extends Fragment implements AdaptadorBloqueEstaticoAuto.OnItemClickado,
        LoaderManager.LoaderCallbacks<IQProvider<List<Vehiculo>>>,
        GestorAlertDialog.UserAction, IServicio {

    /**
     * Row identifiers stored in each BloqueEstaticoAuto and matched in onItemClickado; they must
     * stay distinct from each other, but they are independent of the row's position in the list.
     */
    private final static int ID_GRUA = 0;
    private final static int ID_LUNAS = 2;
    private final static int ID_CHAPA = 3;
    private final static int ID_COMBUSTIBLE = 4;
    private final static int ID_PARQUIMETRO = 5;
    private final static int ID_VIAJES = 6;
    private final static int ID_MANTENIMIENTO = 7;
    private final static int ID_CONDUCCION = 8;
    private final static int ID_SINIESTRO = 9;
    private final static int ID_ACTUAR_ACCIDENTE = 10;
    private final static int ID_DIAGNOSTICO = 11;

    private static final String DEBUG_TAG = "AutoFragment";

    @Inject
    GoogleAnalyticsManager googleAnalyticsManager;
    @Inject
    VehiculosManager vehiculosManager;
    @BindView(android.R.id.list)
    RecyclerView recyclerView;
    /**
     * Created in onCreateView; actualizarEstadoBotonAG and onItemClickado use it without a null
     * check, so they rely on the view having been created with a non-null activity.
     */
    private AdaptadorBloqueEstaticoAuto adapter;
    /**
     * Set only in onAttach, and only when the host is an AutoBaseActivity; most methods use it
     * directly, so hosting in that activity is a precondition.
     */
    private AutoBaseActivity activity;
    private ConectividadAutoGuardian serveiConectivitatAutoGuardian;
    private ServicioAutoGuardian servicioAutoGuardian;
    /**
     * Result of the weak login kept between the login result and the claim type result; it is
     * restored in onCreate, so the claim flow survives the fragment being recreated in between.
     */
    private DatosVerificacion datosVerificacionPendientes;
    /**
     * These flags tell onPause whether an unbind is due; they are set when a connection callback
     * arrives and cleared on unbind or disconnect.
     */
    private boolean serveiConectividadBound = false;
    private boolean serveiAutoGuardianBound = false;
    /**
     * True from the moment a connection is requested until a "Dispositivo conectado" event; while
     * true, a disconnect event counts as a failed search rather than an ordinary disconnection.
     */
    private boolean isConectSolicitado = false;
    private Context contexto;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves activity null, and inicializarAdaptadorEntradas then skips
        // building the list.
        if (context instanceof AutoBaseActivity) {
            activity = (AutoBaseActivity) context;
        }
    }

    /**
     * The flag is stored under the "AutoStart" argument key; nothing in this class reads it back.
     */
    public static AutoFragment nuevaInstancia(boolean autoStart) {
        AutoFragment fragment = new AutoFragment();

        Bundle args = new Bundle();
        args.putBoolean("AutoStart", autoStart);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Used when the connectivity service is already running: it only registers this fragment as
     * listener and asks for no connection.
     */
    private ServiceConnection bindServiceConectividad = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            inicializacionServicio(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            desinicializacionServicio();
        }
    };

    /**
     * Used right after the fragment starts the connectivity service itself: once bound it also
     * asks the service to connect to a known AutoGuardian.
     */
    private ServiceConnection bindServiceConectividadConConexion = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            inicializacionServicio(service);
            pedirConexion();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            desinicializacionServicio();
        }
    };

    /**
     * Binding here means an AutoGuardian is connected, so on connect the fragment registers for
     * its events and switches the button to the connected label.
     */
    private ServiceConnection bindServiceAutoGuardian = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(DEBUG_TAG, "Se ha enlazado el servicio");
            serveiAutoGuardianBound = true;
            ServicioAutoGuardian.MyBinder MyBinder = (ServicioAutoGuardian.MyBinder) service;
            servicioAutoGuardian = MyBinder.getService();
            assignaCallbacksServeiAutoGuardian();
            actualizarEstadoBotonAG(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(DEBUG_TAG, "Se ha desenlazado el servicio");
            serveiAutoGuardianBound = false;
        }
    };

    /**
     * Holds the Bundle key used by onSaveInstanceState and onCreate; both must use the same
     * constant.
     */
    private interface Save {
        String Verificacion = "verificacion";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a pending claim flow is saved; when nothing is pending the key is absent, and
        // onCreate keeps the field null.
        if (datosVerificacionPendientes != null) {
            outState.putParcelable(Save.Verificacion, datosVerificacionPendientes);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(Save.Verificacion)) {
                datosVerificacionPendientes = savedInstanceState.getParcelable(Save.Verificacion);
            }
        }

        // Injection fills googleAnalyticsManager and vehiculosManager; onAttach runs before
        // onCreate, so activity is already set here.
        App.injector(activity).injecta(this);
    }

    @Override
    public void onResume() {
        // contexto has to be set before the calls below, because enlazarServicioAutoGuardian and
        // the Bluetooth checks read it.
        contexto = getContext();
        // Resets the button to its disconnected label on every resume; if the AutoGuardian service
        // is running, the bind below brings back the connected label once it connects.
        actualizarEstadoBotonAG(false);
        enlazarServicioAutoGuardian();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recyclerlist, container, false);
        // Binding fills recyclerView, which crearListaEntradas needs, so this must come before
        // building the list.
        ButterKnife.bind(this, v);

        crearListaEntradas();

        return v;
    }

    private void crearListaEntradas() {
        inicializarAdaptadorEntradas(obtenerEntradas());
    }

    /**
     * The order rows are added here is their display order; clicks are resolved by each row's id,
     * so rows can be reordered without touching onItemClickado.
     */
    private List<BloqueEstaticoAuto> obtenerEntradas() {
        List<BloqueEstaticoAuto> entradas = new ArrayList<>();

        BloqueEstaticoAuto entradaSiniestro = new BloqueEstaticoAuto(R.drawable.ic_auto_sinietro, getString(R.string.autos_declarar_siniestro), ID_SINIESTRO);
        entradas.add(entradaSiniestro);

        BloqueEstaticoAuto entradaGrua = new BloqueEstaticoAuto(R.drawable.ic_auto_grua, getString(R.string.solicitar_grua_titulo), ID_GRUA);
        entradas.add(entradaGrua);

        BloqueEstaticoAuto entradaLunas = new BloqueEstaticoAuto(R.drawable.ic_auto_talleres_lunas, getString(R.string.talleres_lunas_titulo), ID_LUNAS);
        entradas.add(entradaLunas);

        BloqueEstaticoAuto entradaChapa = new BloqueEstaticoAuto(R.drawable.ic_auto_talleres_chapa, getString(R.string.talleres_chapa_titulo), ID_CHAPA);
        entradas.add(entradaChapa);

        BloqueEstaticoAuto entradaCombustible = new BloqueEstaticoAuto(R.drawable.ic_auto_combustible, getString(R.string.auto_ahorro_combustible), ID_COMBUSTIBLE);
        entradas.add(entradaCombustible);

        BloqueEstaticoAuto entradaParquimetro = new BloqueEstaticoAuto(R.drawable.ic_auto_parquimetro, getString(R.string.utilidades_auto_mi_coche), ID_PARQUIMETRO);
        entradas.add(entradaParquimetro);

        BloqueEstaticoAuto entradaViajes = new BloqueEstaticoAuto(R.drawable.ic_auto_viajes, getString(R.string.auto_viajes), ID_VIAJES);
        entradas.add(entradaViajes);

        BloqueEstaticoAuto entradaDiagnostico = new BloqueEstaticoAuto(R.drawable.ic_auto_diagnostico, getString(R.string.diagnostico_vehiculo_title), ID_DIAGNOSTICO);
        entradas.add(entradaDiagnostico);

        BloqueEstaticoAuto entradaAlertasMantenimiento = new BloqueEstaticoAuto(R.drawable.ic_auto_alertas_mantenimiento, getString(R.string.utilidades_auto_alertas_mantenimiento), ID_MANTENIMIENTO);
        entradas.add(entradaAlertasMantenimiento);

        BloqueEstaticoAuto entradaAlertasConduccion = new BloqueEstaticoAuto(R.drawable.ic_auto_alertas_conduccion, getString(R.string.utilidades_auto_alertas_conduccion), ID_CONDUCCION);
        entradas.add(entradaAlertasConduccion);

        BloqueEstaticoAuto entradaActuarAccidente = new BloqueEstaticoAuto(R.drawable.ic_accidente_interrogante, getString(R.string.utilidades_auto_actuar_accidente), ID_ACTUAR_ACCIDENTE);
        entradas.add(entradaActuarAccidente);

        return entradas;
    }

    private void inicializarAdaptadorEntradas(List<BloqueEstaticoAuto> datos) {
        if (activity != null) {
            adapter = new AdaptadorBloqueEstaticoAuto(datos);
            adapter.setListener(this);

            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // Draws a 1-unit soft grey divider between rows, inset 25 on the left and 0 on the
            // right; the adapter, as visibility provider, decides which rows get no divider.
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
                    .colorResId(R.color.gris_suave)
                    .size(1)
                    .margin(25, 0)
                    .visibilityProvider(adapter)
                    .build());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onPause() {
        try {
            // The listener is cleared before unbinding so the service stops calling back into a
            // fragment that is going away.
            if (serveiAutoGuardianBound) {
                servicioAutoGuardian.setiServicio(null);
                activity.unbindService(bindServiceAutoGuardian);
                serveiAutoGuardianBound = false;
            }
            // Only the plain connectivity connection object is unbound here; the flag is shared
            // with the connect-on-bind connection.
            if (serveiConectividadBound) {
                serveiConectivitatAutoGuardian.setiServicio(null);
                activity.unbindService(bindServiceConectividad);
                serveiConectividadBound = false;
            }
        } catch (IllegalArgumentException e) {
            Log.e(DEBUG_TAG, e.getMessage());
        }
        super.onPause();
    }

    @Override
    public void onItemClickado(int position) {
        BloqueEstaticoAuto entrada = adapter.getItem(position);
        // Stays null when a vehicle check fails, since hayVehiculoConfigurado then shows its own
        // dialog, and for the claim row, which starts its own flow for result; in both cases no
        // activity is started below.
        Intent intent = null;

        switch (entrada.getId()) {
            case ID_GRUA:
                googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "solicitar_grua");
                // Grúa and lunas open the same call request screen and differ only in the title
                // and in the third argument, 1 or 0.
                intent = SolicitarLlamadaActivity.getCallingIntent(activity, getString(R.string.solicitar_grua_titulo), 1);
                break;
            case ID_LUNAS:
                googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "talleres_lunas");
                intent = SolicitarLlamadaActivity.getCallingIntent(activity, getString(R.string.talleres_lunas_titulo), 0);
                break;
            case ID_CHAPA:
                googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "talleres_chapa");
                intent = PuntoInteresActivity.getCallingIntent(activity, MGSPuntoInteres.TALLER);
                break;
            case ID_MANTENIMIENTO:
                googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "auto_alertas_mantenimiento");
                intent = AlertasMantenimientoActivity.getCallingIntent(activity);
                break;
            case ID_PARQUIMETRO:
                googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "auto_donde_esta_mi_coche");
                intent = ParkingActivity.getCallingIntent(activity);
                break;
            case ID_VIAJES:
                googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "auto_viajes");
                if (hayVehiculoConfigurado()) {
                    intent = ViajesActivity.getCallingIntent(activity);
                }
                break;
            case ID_COMBUSTIBLE:
                googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "auto_ahorro_combustible");
                if (hayVehiculoConfigurado()) {
                    intent = PuntoInteresActivity.getCallingIntent(activity, MGSPuntoInteres.GASOLINERA, true);
                }
                break;
            case ID_CONDUCCION:
                googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "auto_alertas_conduccion");
                intent = AlertasConduccionActivity.getCallingIntent(activity);
                break;
            // Unlike the other rows, this one and the diagnosis row log no analytics event.
            case ID_ACTUAR_ACCIDENTE:
                intent = WebViewActivity.getCallingIntent(activity, getString(R.string.title_auto_actuar_accidente), getString(R.string.contenido_como_actuar_accidente));
                break;
            case ID_SINIESTRO:
                googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "declarar_siniestro");
                procederSiniestroClickado();
                break;
            case ID_DIAGNOSTICO:
                if (hayVehiculoConfigurado()) {
                    intent = DiagnosticoActivity.getCallingIntent(activity);
                }
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Request codes for the claim chain; they only have to differ from each other and from the
     * wizard's code 22, because onActivityResult tells the steps apart by these values.
     */
    private static final int ID_LOGIN_DEBIL_SINIESTRO = 9;
    private static final int ID_SELECCION_TIPO = 1;

    /**
     * Step one of the claim chain: onActivityResult picks up the login result under
     * ID_LOGIN_DEBIL_SINIESTRO.
     */
    private void procederSiniestroClickado() {
        Intent loginDebil = LoginDebilActivity.intentDeInvocacion(activity);
        startActivityForResult(loginDebil, ID_LOGIN_DEBIL_SINIESTRO);
    }

    @Override
    public Loader<IQProvider<List<Vehiculo>>> onCreateLoader(int id, Bundle args) {
        // The loader comes from VehiculosManager, and its result reaches onLoadFinished.
        return vehiculosManager.nuevoLoaderVehiculos(activity);
    }

    @Override
    public void onLoadFinished(Loader<IQProvider<List<Vehiculo>>> loader, IQProvider<List<Vehiculo>> vehiculos) {
        // The loaded list itself is not read; the check goes through the host activity's current
        // vehicle.
        abrirAnadirVehiculoSiNecesario();
    }

    @Override
    public void onLoaderReset(Loader<IQProvider<List<Vehiculo>>> loader) {

    }

    /**
     * With no vehicle selected it opens the add-vehicle screen, passing -1L and true.
     */
    private void abrirAnadirVehiculoSiNecesario() {
        if (activity.getVehiculo() == null) {
            startActivity(VehiculoAnadirActivity.getCallingIntent(activity, -1L, true));
        }
    }

    /**
     * Has a side effect: when there is no vehicle it also shows the host's "vehicle required"
     * dialog, so callers just skip their action on false.
     */
    private boolean hayVehiculoConfigurado() {
        if (activity.getVehiculo() == null) {
            activity.mostrarRequiereVehiculoDialog();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ID_LOGIN_DEBIL_SINIESTRO:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the verification data is kept and the type selection starts; a
                    // cancelled login leaves the field as it was and ends the chain.
                    datosVerificacionPendientes = LoginDebilActivity.parseaResultado(data);
                    startActivityForResult(SeleccionTipoSiniestroActivity.intentInvocacion(activity, false), ID_SELECCION_TIPO);
                }
                break;
            case ID_SELECCION_TIPO:
                if (resultCode == Activity.RESULT_OK) {
                    cuandoTipoSeleccionado(SeleccionTipoSiniestroActivity.procesaResultado(data), datosVerificacionPendientes);
                }
                // Cleared whatever the result, so a cancelled type selection also ends the chain
                // and later saves store nothing.
                datosVerificacionPendientes = null;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void cuandoTipoSeleccionado(TipoSiniestro tipoSiniestro, DatosVerificacion pendientes) {
        // Every field of the claim form comes from the verification data kept after the login; the
        // last argument is false.
        Intent declarar = DeclararSiniestroActivity.intentInvocacion(activity, tipoSiniestro, pendientes.getCategoriaVehiculo(), pendientes.getNumPoliza(), pendientes.getUnidadRiesgo(), pendientes.getNif(), pendientes.getMatricula(), false);
        startActivity(declarar);
    }


    //  ****************************************************************************************** //
    //                                                                                             //
    //  AutoGuardian i permisos                                                                    //
    //                                                                                             //
    //  ****************************************************************************************** //


    @Override
    public void onAutoGuardianClickado() {
        // Opens the AutoGuardian help screen; the connect button is handled separately in
        // onAutoGuardianBotonClickado.
        googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "auto_autoguardian_informacion");
        startActivity(new Intent(activity, AyudaAGActivity.class));
    }

    @Override
    public void onAutoGuardianBotonClickado() {
        Log.d(DEBUG_TAG, "Usuari prem el botó de conexio");
        googleAnalyticsManager.nuevoEvento("auto", "boton_presionado", "auto_autoguardian_conectar");

        // Primer mira que el bluetooth estigui disponible
        if (!SystemUtils.hasBluetoothLe(contexto)) {
            CreadorDialogs.dispositivoNoTieneBle(activity);
        } else {
            // Segon comproba que hi hagi un vehicle configurat
            if (hayVehiculoConfigurado()) {

                // Tercer mira que hi hagi AG guardats
                if (tengoAGAlmacenados()) {

                    if (!PermissionsUtils.checkAutoGuardianPermission(contexto)) {
                        Log.d(DEBUG_TAG, "Hi ha AG guardats pero algun permis no esta actiu, es mostra avis");
                        // Passes this fragment as listener, so the dialog's button choice comes
                        // back through onDialogPositiveButtonClicked and the two empty dialog
                        // callbacks.
                        CreadorDialogs.explicacionPermisosAG(activity, this);
                    } else {
                        Log.d(DEBUG_TAG, "Hi ha AG guardats, permisos ok -> arrancant conexio directe");
                        iniciarConexio();
                    }
                } else { // Si no hi ha AG guardats es mostra el wizard de configuracio
                    Log.d(DEBUG_TAG, "No hi ha AG guardats -> es mostra wizard");
                    arrancaWizard();
                }
            }
        }
    }

    /**
     * Starts the search only when Bluetooth is on, and shows a progress dialog that the connection
     * callbacks hide again.
     */
    private void iniciarConexio() {
        if (SystemUtils.isBluetoothEnabled(activity)) {
            CreadorDialogs.progressBuscandoAG(activity);

            // Binding uses flag 0, which does not create the service, so a service that is not
            // running has to be started first; only that path asks for a connection once bound.
            if (!Funciones.isServiceRunning(ConectividadAutoGuardian.class, contexto)) {
                iniciarServicioConectividad();
                enlazarServicioConectividadIConectar();
            } else {
                // The service is already running, so the fragment only binds and listens without
                // asking for a new connection.
                enlazarServicioConectividad();
            }
        } else { //Si el bluetooth está desactivado mostramos un Toast.
            Log.d(DEBUG_TAG, "El bluetooth esta desactivado, mostrando Toast");
            Toast.makeText(activity, R.string.necesita_ble_y_gps, Toast.LENGTH_LONG).show();
        }
    }

    private void iniciarServicioConectividad() {
        Log.d(DEBUG_TAG, "Se intenta arrancar el Servicio");
        // The two false arguments are passed straight to the service's start helper.
        ConectividadAutoGuardian.iniciarServicio(activity, false, false);
    }

    private void enlazarServicioConectividad() {
        Log.d(DEBUG_TAG, "Se intenta enlazar el servicio de Conectividad");
        Intent i = new Intent(getContext(), ConectividadAutoGuardian.class);
        // With flag 0 this binds only to a service that is already running; otherwise the
        // connection callback does not fire and serveiConectividadBound stays false.
        activity.bindService(i, bindServiceConectividad, 0);
    }

    private void enlazarServicioConectividadIConectar() {
        Intent i = new Intent(getContext(), ConectividadAutoGuardian.class);
        activity.bindService(i, bindServiceConectividadConConexion, 0);
    }


    /**
     * Shared by both connectivity connections: it marks the service bound, keeps the service
     * instance and registers this fragment for its events.
     */
    private void inicializacionServicio(IBinder service) {
        Log.d(DEBUG_TAG, "Se ha enlazado el servicio");
        serveiConectividadBound = true;
        ConectividadAutoGuardian.MyBinder MyBinder = (ConectividadAutoGuardian.MyBinder) service;
        serveiConectivitatAutoGuardian = MyBinder.getService();
        serveiConectivitatAutoGuardian.setiServicio(this);
    }

    private void pedirConexion() {
        // Set before the request, so that a "Dispositivo desconectado" event caused by this
        // attempt shows the "not found" dialog.
        isConectSolicitado = true;
        serveiConectivitatAutoGuardian.conectarAutoGuardianConocido();
    }

    private void desinicializacionServicio() {
        // Also hides any search progress dialog, so a lost service does not leave the spinner up.
        CreadorDialogs.ocultarProgressDialog(activity);
        Log.d(DEBUG_TAG, "Se ha desenlazado el servicio");
        serveiConectividadBound = false;
    }

    private void enlazarServicioAutoGuardian() {
        // Checked first because the bind below uses flag 0 and would never connect to a stopped
        // service; without it no connected label is shown on resume.
        if (Funciones.isServiceRunning(ServicioAutoGuardian.class, contexto)) {
            Log.d(DEBUG_TAG, "Se intenta enlazar el servicio Auto Guardian");
            Intent i = new Intent(getContext(), ServicioAutoGuardian.class);
            activity.bindService(i, bindServiceAutoGuardian, 0);
        } else {
            Log.d(DEBUG_TAG, "No se puede enlazar un servicio no iniciado");
        }
    }

    private void assignaCallbacksServeiAutoGuardian() {
        servicioAutoGuardian.setiServicio(this);
    }

    @Override
    public void onAutoGardianStateChange(final String nuevoEstado) {
        // Events can arrive while the fragment is not attached, and the dialogs and getString
        // calls below need a host, so they are dropped then.
        if (isAdded()) {
            //El ServicioAutoGuardian emmite events amb informació de l'estat del dispositu
            //En funció de l'esdeveniment realitzo unes accions o altres

            switch (nuevoEstado) {
                case "Dispositivo conectado":
                    isConectSolicitado = false;
                    CreadorDialogs.ocultarProgressDialog(activity);
                    // Binding the AutoGuardian service is what later fills the button with the
                    // connected device's serial number and MAC address.
                    enlazarServicioAutoGuardian();
                    break;
                case "Dispositivo desconectado":
                    CreadorDialogs.ocultarProgressDialog(activity);
                    if (isConectSolicitado) {
                        CreadorDialogs.aGNoTrobatConectarNuevo(activity, this);
                    } else {
                        actualizarEstadoBotonAG(false);
                    }
                    break;
                case "Pendiente de actualizar":
                    CreadorDialogs.ocultarProgressDialog(activity);
                    AutoGuardianServicio autoGuardian = servicioAutoGuardian.getAutoGuardian();
                    // The device id is the serial number followed directly by the MAC address, for
                    // example "AG01" and "00:11" give "AG0100:11".
                    String sn = autoGuardian.getNumeroSerie().concat(autoGuardian.getMac());
                    startActivity(AGBootloaderActivity.getIntentActualizar(contexto, sn));
                    break;
            }
        }
    }


    @Override
    public void errorNoEsperado(final String descripcion, String mac) {
        // The progress dialog is hidden for every error, even ones that match neither case.
        CreadorDialogs.ocultarProgressDialog(activity);
        switch (descripcion) {
            case "Error evento precipitado":
                actualizarEstadoBotonAG(false);
                CreadorDialogs.errorOtroVehiculo(activity, this);
                break;
            case "Dispositivo en estado de error":
                CreadorDialogs.aGEnEstadoE(activity);
                break;
        }
    }

    /**
     * When connected, the label is the connected text, a line break and serial+MAC; if either
     * value is null the adapter keeps its previous state, but the list is still refreshed.
     */
    private void actualizarEstadoBotonAG(boolean isConectado) {
        if (isConectado) {
            String serialAutoGuardianConectado = servicioAutoGuardian.getSerialAutoGuardianConectado();
            String macAutoGuardianConectado = servicioAutoGuardian.getMacAutoGuardianConectado();
            if (serialAutoGuardianConectado != null && macAutoGuardianConectado != null) {
                String aGFullId = serialAutoGuardianConectado.concat(macAutoGuardianConectado);
                String textoBoton = getString(R.string.button_autoguardian_conectado) + "\n" + aGFullId;
                adapter.setAGStateConected(textoBoton);
            }
        } else {
            adapter.setAGStateDisconected(getString(R.string.boton_autoguargdian));
        }
        // The refresh is posted through runOnUiThread, since this method is also reached from
        // service callbacks.
        activity.runOnUiThread(() -> adapter.notifyDataSetChanged());
    }

    private boolean tengoAGAlmacenados() {
        ControladorDispositivos controladorDispositivos = App.globales(contexto).controladorDispositivos();
        // True only for a non-null, non-empty device list; getAllAG is called twice, once for each
        // check.
        return controladorDispositivos.getAllAG() != null && controladorDispositivos.getAllAG().size() > 0;
    }


    /**
     * Request code of the wizard; onActivityResult has no case for it, so its result goes to the
     * default branch.
     */
    private static final int INICIA_WIZARD_AUTOGUARDIAN = 22;

    private void arrancaWizard() {
        Intent intent = WizardAutoGuardianActivity.getCallingIntent(activity);
        startActivityForResult(intent, INICIA_WIZARD_AUTOGUARDIAN);
    }


    /**
     * Dialog request codes coming back through onDialogPositiveButtonClicked; each selects a
     * different follow-up, and their values only need to differ from each other.
     */
    private static final int IR_A_CONFIGURACION_PERMISOS_ACTION = 0;
    private static final int CONFIGURA_DISPOSITIVO_ACTION = 2;
    private static final int NOTIFICACION_CONFIGURA_DISPOSITIVO_ACTION = 11;

    @Override
    public void onDialogPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case NOTIFICACION_CONFIGURA_DISPOSITIVO_ACTION:
                //Mostramos la activity del wizard
                Intent intent = new Intent(activity, WizardAutoGuardianActivity.class);
                // The wizard is started with a fixed action string, unlike arrancaWizard, which
                // uses the wizard's calling intent for a result.
                intent.setAction("es.pritafen.mk.appmovil.ui.notificaciones.ACCION_CONFIGURA");
                startActivity(intent);
                break;
            case IR_A_CONFIGURACION_PERMISOS_ACTION:
                arrancaWizard();
                break;
            case CONFIGURA_DISPOSITIVO_ACTION:
                solicitaPermisos();
                break;
        }
    }

    private static final int SOLICITA_PERMISOS = 123;

    private void solicitaPermisos() {
        String[] permisos = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE"};
        // The request goes through the fragment, so the answer comes back to this fragment's
        // onRequestPermissionsResult under SOLICITA_PERMISOS.
        requestPermissions(permisos, SOLICITA_PERMISOS);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SOLICITA_PERMISOS: {
                // Starts false for an empty result, which Android returns when the request is
                // interrupted; for example [GRANTED, DENIED] also ends false, and only an
                // all-granted result reaches iniciarConexio.
                boolean todosLosPermisosConcedidos = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        todosLosPermisosConcedidos = false;
                    }
                }
                if (todosLosPermisosConcedidos) {
                    iniciarConexio();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Negative and dismiss actions need no follow-up; the dialog simply closes and the fragment
     * stays idle.
     */
    @Override
    public void onDialogNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onDialogDismissed(int requestCode) {

    }
}
