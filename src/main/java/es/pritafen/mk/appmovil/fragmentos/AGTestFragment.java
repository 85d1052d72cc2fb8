/*
 * Starts a connectivity test on the one device whose MAC address is passed at creation, then shows
 * the result screen when the test service reports back. The start button checks Bluetooth first.
 * If the AutoGuardian service is running, the fragment binds to it and stops it, and starts the
 * test only when that connection is reported lost. If the connectivity service is already running,
 * the request is refused. Starting the test shows a progress dialog, starts
 * ConectividadAutoGuardian and binds to it. On connection the fragment asks it to test the MAC and
 * registers itself as the IServicio callback, whose status strings end the test.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.AGBaseInfoActivity;
import es.pritafen.mk.appmovil.ag.service.ConectividadAutoGuardian;
import es.pritafen.mk.appmovil.ag.service.IServicio;
import es.pritafen.mk.appmovil.ag.service.ServicioAutoGuardian;
import es.pritafen.mk.appmovil.ag.utils.Funciones;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.utils.SystemUtils;

//fragmento que muestra informacion del test al dispositivo

public class AGTestFragment extends Fragment implements IServicio {

    /**
     * Argument key shared by newInstance and onCreate; both must use the same key for the MAC to
     * arrive.
     */
    private static final String MAC_DISPOSITIVO_A_REALIZAR_TEST = "mac";
    private static final String DEBUG_TAG = "TestFragment";

    @BindView(R.id.iniciar_test)
    Button iniciarTest;

    private String direccionMac;

    /**
     * Captured in onCreateView and used for every bind, unbind, toast and dialog, so clicks and
     * service callbacks rely on the view having been created.
     */
    private Activity parentActivity;

    /**
     * Set on connection to the test service and cleared on disconnection; onDestroy uses it to
     * decide whether an unbind is still owed.
     */
    private ConectividadAutoGuardian servicioConectividad;

    public static AGTestFragment newInstance(String mac) {
        AGTestFragment result = new AGTestFragment();

        Bundle args = new Bundle();
        args.putString(MAC_DISPOSITIVO_A_REALIZAR_TEST, mac);
        result.setArguments(args);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments direccionMac stays null, and a test started later passes that null
            // to realizarTest.
            direccionMac = getArguments().getString(MAC_DISPOSITIVO_A_REALIZAR_TEST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentActivity = getActivity();
        View result = inflater.inflate(R.layout.fragment_test, container, false);

        ButterKnife.bind(this, result);

        // Only logged: the view is still returned and the start button still works.
        if (direccionMac==null) {
            Log.d(DEBUG_TAG, "No hauria de passa, pero l'adreça mac es nul");
        }

        return result;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A test still running reports to nobody: the connection and this fragment as its listener
     * are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (servicioConectividad != null) {
            servicioConectividad.setiServicio(null);
            parentActivity.unbindService(bindServiceConectividad);
        }
    }


    @OnClick(R.id.iniciar_test)
    public void clickIniciar() {
        // Bluetooth is checked first, so nothing is stopped or started while it is off.
        if (!SystemUtils.isBluetoothEnabled(parentActivity)) {
            Toast.makeText(parentActivity, R.string.test_active_bluetooth,
                    Toast.LENGTH_LONG).show();
        } else if (Funciones.isServiceRunning(ServicioAutoGuardian.class, parentActivity)) {
            //Abans que passi qualsevol altra cosa.... hem d'aturar el servei de AG
            detenerServicioAutoGuardian();
        } else if (Funciones.isServiceRunning(ConectividadAutoGuardian.class, parentActivity)) {
            //Si el servei de test es troba en execucio, avortem operacio
            Toast.makeText(parentActivity, R.string.test_no_disponible, Toast.LENGTH_SHORT).show();
        } else {
            //Anem a llençar el servei de test de dispositiu
            realitzaTest();
        }
    }

    private void detenerServicioAutoGuardian() {
        Intent intent = new Intent(getContext(), ServicioAutoGuardian.class);
        // Flags 0 bind without creating the service, so this only attaches to the instance found
        // running just above.
        parentActivity.bindService(intent, bindServiceAutoGuardian, 0);
    }


    private void realitzaTest() {
        // The progress dialog stays up until acabaTest hides it, which happens only on the OK or
        // KO status.
        CreadorDialogs.realizandoTestAG(parentActivity);

        ConectividadAutoGuardian.iniciarServicio(parentActivity, false, false);
        // The service is started before binding because a flags-0 bind cannot create it.
        enlazarServicioConectividad();
    }

    private void enlazarServicioConectividad() {
        Intent intent = new Intent(getContext(), ConectividadAutoGuardian.class);
        parentActivity.bindService(intent, bindServiceConectividad, 0);
    }

    private void setCallbackServei(ConectividadAutoGuardian servicio) {
        servicio.setiServicio(this);
    }

    private ServiceConnection bindServiceAutoGuardian = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            ServicioAutoGuardian.MyBinder binder = (ServicioAutoGuardian.MyBinder) service;
            ServicioAutoGuardian servicio = binder.getService();
            // The test does not start here; it waits for onServiceDisconnected of this connection.
            servicio.detenerEsteServicio();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Released, so a later start of the service doesn't reconnect here and stop it again.
            parentActivity.unbindService(this);
            // Only now, with the AutoGuardian connection gone, does the test path run.
            realitzaTest();
        }

    };

    private ServiceConnection bindServiceConectividad = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            ConectividadAutoGuardian.MyBinder binder = (ConectividadAutoGuardian.MyBinder) service;
            servicioConectividad = binder.getService();

            // The test is requested first and this fragment is registered as its listener right
            // after, on the same callback.
            servicioConectividad.realizarTest(direccionMac);

            setCallbackServei(servicioConectividad);
        }

        public void onServiceDisconnected(ComponentName className){
            // The test is over: released, so a later start of the service doesn't run it again.
            parentActivity.unbindService(this);
            // Cleared so onDestroy does not try to release a connection already released here.
            servicioConectividad = null;
        }

    };

    @Override
    public void onAutoGardianStateChange(String estado) {
        // Only the exact status "Test realizado OK" ends the test; any other state is ignored and
        // the dialog remains.
        switch (estado) {
            case "Test realizado OK":
                acabaTest(true, null);
                break;
        }
    }

    @Override
    public void errorNoEsperado(String estado, String describe) {
        switch (estado) {
            // Only "Test realizado KO" ends the test as a failure, passing the service's
            // description on as the error message.
            case "Test realizado KO":
                acabaTest(false, describe);
                break;
        }
    }

    private void acabaTest(boolean resultado, String error) {
        CreadorDialogs.ocultarProgressDialog(parentActivity);
        mostraPantallaInfoTest(resultado, error);
    }

    // Pantalla de resultado del test
    private void mostraPantallaInfoTest(boolean resultado, String error) {
        // The info screen receives TYPE "TEST", the boolean RESULT and MSG, which is null on
        // success.
        Intent intent = AGBaseInfoActivity.getCallingIntent(getActivity());
        intent.putExtra("TYPE", "TEST");
        intent.putExtra("RESULT", resultado);
        intent.putExtra("MSG", error);
        startActivity(intent);
    }
}
