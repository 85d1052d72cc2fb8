/*
 * Drives a five-step setup wizard for an AutoGuardian device. It shows one step fragment at a time
 * in R.id.contenido, keeps the step index in the host activity, and moves forward only after the
 * current step passes its checks. Step 1 starts and binds the connectivity service to look for a
 * device, step 2 gets a communication key from the backend, and step 4 starts calibration. Service
 * states and errors arrive through the IServicio callbacks, which advance the wizard, show
 * dialogs, or save the device and end the wizard. Dialog buttons come back by tag through
 * GestorAlertDialog.UserAction.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity;
import es.pritafen.mk.appmovil.ag.service.AutoGuardianServicio;
import es.pritafen.mk.appmovil.ag.service.ConectividadAutoGuardian;
import es.pritafen.mk.appmovil.ag.service.IServicio;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.error.ApiError;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorAlertDialog;
import es.pritafen.mk.appmovil.utils.PermissionsUtils;
import es.pritafen.mk.appmovil.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WizardAG extends Fragment implements GestorAlertDialog.UserAction, IServicio
{
    private static final String DEBUG_TAG = "WizardAG";

    private WizardAutoGuardianActivity activity;
    private ConectividadAutoGuardian conectividadAutoGuardian;
    /**
     * Shared wizard data owned by the activity: vehicle id, NIF, plate, contact and communication
     * hash. It stays null if the activity was null when the view was created.
     */
    private EstadoWizardAG estadoWizardAG;

    /**
     * The step fragment now shown. generaContenido sets it, and validation calls its
     * fragmentoCompletado.
     */
    private WizardStep actual;

    /**
     * True from onServiceConnected until the service disconnects or the view is destroyed.
     * finalizaProceso and arrancaConexio use it to call the service directly instead of binding.
     */
    private boolean mBound;
    /**
     * Set only when bindService accepted the request, so onDestroyView unbinds exactly when there
     * is a binding to release.
     */
    private boolean mEnlaceSolicitado;
    private Subscription suscripcionLogin;
    /**
     * Once an unexpected service error is reported this stays true, and a later disconnection no
     * longer adds the disconnected-during-wizard dialog.
     */
    private boolean isErrorDetectado = false;

    @BindView(R.id.adelante) View adelante;
    @BindView(R.id.atras) View atras;
    @BindView(R.id.fin) View fin;
    @BindView(R.id.indicadores) ViewGroup indicadores;

    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder)
        {
            Log.d(DEBUG_TAG, "Se ha enlazado el servicio correctamente");
            ConectividadAutoGuardian.MyBinder binder = (ConectividadAutoGuardian.MyBinder) serviceBinder;
            conectividadAutoGuardian = binder.getService();

            // Callbacks are registered before the connection attempt so that the first state
            // change it causes reaches this fragment.
            assignaCallbacksServei();

            mBound = true;

            // Binding is only requested from arrancaConexio, so a finished binding goes straight
            // on to searching for a new device.
            conectividadAutoGuardian.conectarAutoGuardianNuevo();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            Log.d(DEBUG_TAG, "Se ha desenlazado el servicio");
            mBound = false;
        }
    };

    public static WizardAG nuevaInstancia(Bundle bundle)
    {
        WizardAG wizard = new WizardAG();

        wizard.setArguments(bundle);
        return wizard;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_wizard_ag,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The cast requires a WizardAutoGuardianActivity host. The step index and wizard data live
        // in that activity, not in this fragment.
        activity = (WizardAutoGuardianActivity) getActivity();
        if(activity != null) estadoWizardAG = activity.getEstadoWizard();

        // Each new view starts the wizard at step 0, whatever index the activity held.
        setStepWizard(0);
        renderizarPantalla();
    }

    @Override
    public void onDestroyView()
    {
        // Unbinds whenever a binding was requested. The service's callback is cleared first so no
        // state change arrives once the views are gone.
        if(suscripcionLogin != null) suscripcionLogin.unsubscribe();
        if(mEnlaceSolicitado)
        {
            if(conectividadAutoGuardian != null) conectividadAutoGuardian.setiServicio(null);
            activity.unbindService(serviceConnection);
            mBound = false;
            mEnlaceSolicitado = false;
        }

        super.onDestroyView();
    }

    @OnClick(R.id.atras)
    public void irAtras()
    {
        // Going back deselects only the current tab. Earlier tabs stay selected because each was
        // selected on entry. Example: at step 3, tabs 0 to 3 are selected; going back clears tab 3
        // and rebuilds step 2's content. At step 0 nothing happens.
        int indice = getStepWizard();

        if(indice > 0)
        {
            pintaPestanaWizard(false, indice);
            indice--;
            setStepWizard(indice);
            generaContenido();
        }
    }

    @OnClick(R.id.adelante)
    public void irAdelante()
    {
        validaPasoActual();
    }

    @OnClick(R.id.fin)
    public void finalizaProceso()
    {
        // With no bound service the click does nothing. Otherwise a progress dialog stays up until
        // a service callback hides it.
        if(mBound)
        {
            CreadorDialogs.progressDialogTransparent(activity);
            conectividadAutoGuardian.realizarCalibracion();
        }
    }

    private void avanzarPasoWizard()
    {
        // Adds one to the index stored in the activity, then selects the new tab and shows its
        // fragment.
        int indice = getStepWizard();
        ++indice;
        setStepWizard(indice);

        renderizarPantalla();
    }

    private void setStepWizard(int indice)
    {
        activity.setStepWizard(indice);
    }

    private int getStepWizard()
    {
        return activity.getStepWizard();
    }

    private void renderizarPantalla()
    {
        // Posted through runOnUiThread so it can be called from service and login callbacks as
        // well as clicks. On the main thread Android runs the Runnable at once.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                pintaPestanaWizard(true, getStepWizard());
                generaContenido();
            }
        });
    }

    private void pintaPestanaWizard(boolean isSelected, int indice)
    {
        // The index is used directly as a child position, so indicadores needs a child for every
        // step index from 0 to 4.
        indicadores.getChildAt(indice).setSelected(isSelected);
    }

    private void generaContenido()
    {
        int indice = getStepWizard();

        // Each index from 0 to 4 creates a new step fragment and sets its title. actual then
        // points to it for the next validation.
        switch(indice)
        {
            case 0:
                actual = InformacionAGFragment.nuevaInstancia();
                activity.setTitle(getString(R.string.fragment_info_ag_title));
                break;

            case 1:
                actual = AvisoLegalAGFragment.nuevaInstancia();
                activity.setTitle(getString(R.string.fragment_aviso_legal_ag_title));
                break;

            case 2:
                actual = NifMatriculaAGFragment.nuevaInstancia();
                activity.setTitle(getString(R.string.fragment_nifMat_ag_title));
                break;

            case 3:
                actual = InfoContactoAGFragment.nuevaInstancia();
                activity.setTitle(getString(R.string.fragment_info_contacto_ag_title));
                break;

            case 4:
                actual = CalibracionAGFragment.nuevaInstancia();
                activity.setTitle(getString(R.string.fragment_calibracion_ag_title));
                break;
        }

        anadeFragmento((Fragment) actual);
        actualizaBotones();
    }

    private void anadeFragmento(Fragment nuevo)
    {
        // replace removes the previous step fragment. commitAllowingStateLoss lets the change go
        // through even after the activity has saved its state, as when a service callback arrives
        // in the background, but such a change is not restored.
        getChildFragmentManager().beginTransaction().replace(R.id.contenido, nuevo).commitAllowingStateLoss();
    }

    private void actualizaBotones()
    {
        // Step 0 shows only forward. Step 4 swaps forward for finish and leaves back as it was.
        // Steps 1 to 3 show back and forward.
        int indice = getStepWizard();
        if(indice == 0)
        {
            atras.setVisibility(View.GONE);
            adelante.setVisibility(View.VISIBLE);
            fin.setVisibility(View.GONE);
        }
        else if(indice == 4)
        {
            adelante.setVisibility(View.GONE);
            fin.setVisibility(View.VISIBLE);
        }

        else
        {
            adelante.setVisibility(View.VISIBLE);
            fin.setVisibility(View.GONE);
            atras.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each failing check shows its own message and returns, leaving the step unchanged; the user
     * presses forward again after fixing it. Step 4 has no case because forward is hidden there.
     */
    private void validaPasoActual()
    {
        int indice = getStepWizard();

        switch(indice)
        {
            // Step 0 only advances, then tries to switch Bluetooth on before the connection step.
            case 0:
                avanzarPasoWizard();
                encenderBluetooth();
                break;

            case 1:
                // The checks run in order: the step fragment's own errors, BLE hardware,
                // permissions, then GPS. The connection starts only when all of them pass.
                if(isAlgunErrorFragmentoActual()) return;
                if(!isDispositivoConBle()) return;
                if(!isPermisosAceptados()) return;
                if(!isGpsActivado()) return;

                arrancaConexio();
                break;

            case 2:
                // Internet is checked first because the login goes to the backend. If the vehicle
                // already has a device, that dialog's positive button removes it and continues
                // with validarLogin.
                if(!isConectividadInternet()) return;
                if(isAlgunErrorFragmentoActual()) return;
                if(isAGConfiguradoEnVehiculoActual()) return;

                validarLogin();
                break;

            case 3:
                if(isAlgunErrorFragmentoActual()) return;

                avanzarPasoWizard();
                break;
        }
    }

    private boolean isAlgunErrorFragmentoActual()
    {
        // An empty list means the step is complete. Otherwise every message is shown together in
        // one dialog.
        ArrayList<String> errores = actual.fragmentoCompletado();

        if(errores.size() == 0) return false;

        mostrarErrores(errores);

        return true;
    }

    private boolean isDispositivoConBle()
    {
        if(activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            return true;
        }

        CreadorDialogs.dispositivoNoTieneBle(activity);
        return false;
    }

    private boolean isPermisosAceptados()
    {
        if(PermissionsUtils.checkAutoGuardianPermission(activity))
        {
            return true;
        }

        CreadorDialogs.explicacionPermisosAG(activity,this);

        return false;
    }

    private boolean isGpsActivado()
    {
        // GPS has to be on only from API 23; on older versions this check always passes.
        boolean gpsActivadoEsNecesario = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if(gpsActivadoEsNecesario && !SystemUtils.isGpsEnabled(activity))
        {
            Toast.makeText(activity, R.string.necesita_ble_y_gps, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private boolean isConectividadInternet()
    {
        if(SystemUtils.isConexionInternetActiva(activity))
        {
            return true;
        }

        Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_LONG).show();
        return false;
    }

    private boolean isAGConfiguradoEnVehiculoActual()
    {
        AutoGuardian guardian = vehiculoTieneAG();

        if(guardian == null) return false;

        CreadorDialogs.vehiculoTieneAgConfigurado(activity, this);
        return true;
    }

    private AutoGuardian vehiculoTieneAG()
    {
        // Scans every stored device and returns the first whose vehicle id equals the wizard's
        // vehicle id, or null when none matches.
        long idVehiculo = estadoWizardAG.getId_vehiculo();

        List<AutoGuardian> autoGuardianes =  App.globales(activity).controladorDispositivos().getAllAG();

        for(AutoGuardian ag : autoGuardianes)
        {
            if(ag.getVehiculo().getId() == idVehiculo)
            {
                return ag;
            }
        }

        return null;
    }

    private void validarLogin()
    {
        // A hash already in the wizard state skips the request. Example: after a successful login,
        // going back to step 2 and forward again advances at once.
        String token = estadoWizardAG.getHashComunicacion();

        if(token == null)
        {
            CreadorDialogs.progressDialogTransparent(activity);
            realizarLogin();
        }
        else
        {
            avanzarPasoWizard();
        }
    }

    private void realizarLogin()
    {
        String NIF = estadoWizardAG.getNif();
        String matricula = estadoWizardAG.getMatricula();

        // The serial sent to the backend is the connected device's serial followed by its MAC.
        // This requires the bound, connected service that step 1 sets up.
        String serial = conectividadAutoGuardian.getSerialAutoGuardianConectado()
                .concat(conectividadAutoGuardian.getMacAutoGuardianConectado());

        // Results are observed on the main thread because both handlers touch dialogs and views.
        // The subscription is kept so onDestroyView can cancel a pending request.
        suscripcionLogin = App.globales(activity).adaptadorServicio().obtenerClaveAG(NIF, matricula, serial)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> loginOk(s), th -> loginKO(th));
    }

    private void loginOk(String token)
    {
        CreadorDialogs.ocultarProgressDialog(activity);
        // The key is stored before advancing so that guardarDispositivoBBDD later saves it with
        // the device.
        estadoWizardAG.setHashComunicacion(token);
        avanzarPasoWizard();
    }

    private void loginKO(Throwable th)
    {
        CreadorDialogs.ocultarProgressDialog(activity);

        // Only ApiError messages are shown as they are; any other failure shows a generic text.
        // The wizard stays on step 2 and no hash is stored.
        String mensaje = (th instanceof ApiError) ? th.getMessage() :
                getString(R.string.alerta_error_logindebil_generico_texto);

        Toast.makeText(activity,mensaje,Toast.LENGTH_LONG).show();
    }

    private void encenderBluetooth()
    {
        // Enabling is tried only when Bluetooth is off. getDefaultAdapter returns null on hardware
        // without Bluetooth, and then nothing is done.
        if(!SystemUtils.isBluetoothEnabled(activity))
        {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if(adapter != null) adapter.enable();
        }
    }

    private void mostrarErrores(ArrayList<String> errores)
    {
        String mensajeError = null;

        for(String error : errores)
        {
            // Messages are joined with a blank line between them. Example: "A" and "B" give A, an
            // empty line, then B; a single message is shown unchanged.
            mensajeError = (mensajeError == null) ?
                    error : mensajeError.concat("\n\n").concat(error);
        }

        if(mensajeError != null) CreadorDialogs.errorEspecificoWizardAG(activity, mensajeError);
    }

    private void arrancaConexio()
    {
        // A connection is needed when no service is bound yet or no device serial is known.
        // Otherwise the step is already met and the wizard advances.
        if(conectividadAutoGuardian == null || conectividadAutoGuardian.getSerialAutoGuardianConectado() == null)
        {
            CreadorDialogs.progressBuscandoAG(activity);
            // The service is started first because the binding uses flags 0, which does not create
            // the service. When already bound the search restarts directly; otherwise
            // onServiceConnected starts it.
            arrancarServicio();
            if(mBound) conectividadAutoGuardian.conectarAutoGuardianNuevo();
            else enlazarServicio();
        }
        else
        {
            avanzarPasoWizard();
        }
    }

    private void arrancarServicio()
    {
        Log.d(DEBUG_TAG, "Se intenta arrancar el Servicio");
        ConectividadAutoGuardian.iniciarServicio(activity,false, false);
    }

    private void enlazarServicio()
    {
        Log.d(DEBUG_TAG, "Se intenta enlazar el servicio");

        Intent intent = new Intent(activity, ConectividadAutoGuardian.class);
        if(activity.bindService(intent, serviceConnection, 0)) mEnlaceSolicitado = true;
    }

    private void assignaCallbacksServei()
    {
        conectividadAutoGuardian.setiServicio(this);
    }

    @Override
    public void onAutoGardianStateChange(String newState)
    {
        int indice;

        // State strings are first mapped to local codes and then acted on. Unknown strings become
        // -1 and are ignored.
        switch(newState)
        {
            case "Dispositivo no encontrado":
                indice = 1;
                break;

            case "Esperando orden de calibrado":
                indice = 2;
                break;

            case "Dispositivo conectado":
                indice = 3;
                break;

            case "Dispositivo desconectado":
                indice = 4;
                break;

            case "Dispositivo encontrado":
                indice = 0;
                break;

            default:
                indice = -1;
        }

        switch(indice)
        {
            case 1:

                CreadorDialogs.ocultarProgressDialog(activity);
                CreadorDialogs.ningunAgEncontrado(activity,this);
                break;

            case 0:

                CreadorDialogs.progressConectandoAG(activity);
                break;

            case 2:

                CreadorDialogs.ocultarProgressDialog(activity);
                // A device waiting for calibration moves the wizard past the connection step.
                avanzarPasoWizard();
                break;

            case 3:

                CreadorDialogs.ocultarProgressDialog(activity);
                // The device is saved before the activity is told the wizard has finished.
                guardarDispositivoBBDD();
                activity.wizardFinalizado();
                break;

            case 4:

                // A disconnection after an unexpected error is not reported again.
                if(!isErrorDetectado) CreadorDialogs.aGDesconectadoDuranteWizard(activity, this);
                break;
        }
    }

    @Override
    public void errorNoEsperado(String errorId, String errorMessage)
    {
        int indice;

        // Set before the id is checked, so even an unrecognized error silences later disconnection
        // dialogs.
        isErrorDetectado = true;

        // The first two ids share one dialog, whose positive button closes the wizard. The
        // error-state id gets its own dialog.
        switch(errorId)
        {
            case "Error de calibrado":
                indice = 0;
                break;

            case "Error evento precipitado":
                indice = 1;
                break;

            case "Dispositivo en estado de error":
                indice = 2;
                break;

            default:
                indice = -1;
        }

        switch(indice)
        {
            case 0:
            case 1:
                CreadorDialogs.ocultarProgressDialog(activity);
                CreadorDialogs.errorCalibrado(activity, this);
                break;

            case 2:
                CreadorDialogs.ocultarProgressDialog(activity);
                CreadorDialogs.aGEnEstadoE(activity);
                break;
        }
    }

    private void guardarDispositivoBBDD()
    {
        Log.d(DEBUG_TAG, "Guardando dispositivo en BBDD");

        // Takes serial, MAC and both calibration values from the service's device. The record is
        // linked to the vehicle selected in the vehicles manager, together with the contact and
        // hash gathered in earlier steps.
        AutoGuardianServicio ag = conectividadAutoGuardian.getAutoGuardian();
        App.ComponenteGlobal global = App.globales(activity);
        VehiculosManager manager = global.managerDeVehiculos();

        global.controladorDispositivos().anadirDispositivo(ag.getNumeroSerie(), ag.getMac(),
                manager.getVehiculoSeleccionado(), estadoWizardAG.getNombreContacto(),
                estadoWizardAG.getTelefonoContacto(), estadoWizardAG.getHashComunicacion(),
                ag.getCalibrado1(), ag.getCalibrado2());
    }

    private void solicitaPermisos()
    {
        String[] permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE };
        // Request code 123 must match the case in onRequestPermissionsResult.
        requestPermissions(permissions, 123);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults)
    {
        switch (requestCode)
        {
            case 123 : // Resultado de la solicitud de permisos
            {
                // An empty result, as when the request is interrupted, counts as denial, and so
                // does any permission not granted. Only when all are granted is the current step
                // checked again.
                boolean denegado = grantResults.length == 0;

                for (int i = 0; i < permissions.length; i++)
                {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        denegado = true;
                    }
                }

                if(!denegado)
                {
                    validaPasoActual();
                }

                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDialogPositiveButtonClicked(int tag)
    {
        switch(tag)
        {
            // Each tag is the id given when the dialog was created. The permission explanation
            // leads to the request; disconnection or a calibration error closes the wizard.
            case CreadorDialogs.ID_EXPLICACION_PERMISOS:
                solicitaPermisos();
                break;

            case CreadorDialogs.ID_AG_DESCONECTADO_EN_WIZARD:
            case CreadorDialogs.ID_ERROR_CALIBRADO:
                activity.finish();
                break;

            case CreadorDialogs.ID_VEHICULO_YA_TIENE_AG:
                // Removes the device already linked to the vehicle and resumes the login that this
                // check interrupted.
                App.globales(activity).controladorDispositivos().eliminarDispositivo(
                        vehiculoTieneAG(), activity);
                validarLogin();
                break;

            case CreadorDialogs.ID_NINGUN_AG_ENCONTRADO:
                // Retrying repeats the whole connection attempt.
                arrancaConexio();
                break;
        }
    }

    @Override
    public void onDialogNegativeButtonClicked(int tag)
    {
        // Declining a retry after no device was found closes the wizard; every other negative
        // answer only dismisses the dialog.
        if(tag == CreadorDialogs.ID_NINGUN_AG_ENCONTRADO)
        {
            activity.finish();
        }
    }

    @Override
    public void onDialogDismissed(int tag) {}
}
