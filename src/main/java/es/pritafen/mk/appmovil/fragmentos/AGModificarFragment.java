/*
 * Shows and edits the contact data of one Auto Guardian, found by the MAC passed in the arguments,
 * and links to its test and manufacturing-data screens. The device record is loaded once in
 * onCreateView and kept in autoGuardian, which every click handler then reads. Saving writes the
 * edited contact back through dataTool and closes the activity. Deletion goes through a
 * confirmation dialog whose answer comes back through the UserAction callbacks, and it is refused
 * while ServicioAutoGuardian is running.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.AGDatosFabricacionActivity;
import es.pritafen.mk.appmovil.actividades.AGTestActivity;
import es.pritafen.mk.appmovil.ag.service.ServicioAutoGuardian;
import es.pritafen.mk.appmovil.ag.utils.Funciones;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorAlertDialog;

/**
 * <p>
 * Fragmento para editar datos del Auto Guardian.
 */
public class AGModificarFragment extends Fragment implements GestorAlertDialog.UserAction {

    @BindView(R.id.tvNumeroSerie)
    TextView tvSerial;
    @BindView(R.id.etNombreContacto)
    EditText nombreContacto;
    @BindView(R.id.etTelefonoContacto)
    EditText telefonoContacto;
    @BindView(R.id.btEliminar)
    Button btEliminar;
    @BindView(R.id.btGuardar)
    Button btGuardar;
    @BindView(R.id.tvTest)
    TextView testDispositivo;
    @BindView(R.id.tvDatosFabricacion)
    TextView tvDatosFabricacion;
    @BindView(R.id.tvTitleDatosFabricacion)
    TextView tvTitleDatosFab;

    /**
     * Set in inicializarDatos from the MAC argument and shared by every click handler and dialog
     * callback.
     */
    private AutoGuardian autoGuardian;

    /**
     * The MAC is stored under the "mac" key that onCreateView reads back, so the two keys must
     * stay equal.
     */
    public static AGModificarFragment newInstance(String mac) {
        AGModificarFragment fragment = new AGModificarFragment();
        Bundle args = new Bundle();
        args.putString("mac", mac);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modificar_ag, container, false);
        // Views must be bound before inicializarDatos writes into them.
        ButterKnife.bind(this, view);
        String mac = getArguments().getString("mac");
        inicializarDatos(mac);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Inicialización de datos.
     *
     * @param mac MAC
     */
    private void inicializarDatos(String mac) {
        autoGuardian = App.globales(getContext()).controladorDispositivos().getAG(mac);
        nombreContacto.setText(autoGuardian.getNombreContacto());
        telefonoContacto.setText(autoGuardian.getTelefonoContacto());
        // Serial number and MAC are joined with no separator, so serial "A1" and MAC "B2" show as
        // "A1B2".
        String serialYMac = autoGuardian.getNumeroSerie() + autoGuardian.getMac();
        tvSerial.setText(serialYMac);
        // The manufacturing-data title and link are made visible only when a manufacturing date is
        // stored; otherwise they keep the visibility set by the layout.
        if(tieneDatosFabricacion()){
            tvTitleDatosFab.setVisibility(View.VISIBLE);
            tvDatosFabricacion.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Test del Auto Guardian.
     */
    @OnClick(R.id.tvTest)
    public void onclickTest() {
        getContext().startActivity(AGTestActivity.getCallingIntent(getContext(), autoGuardian.getMac()));
    }

    /**
     * Los datos de fabricación.
     */
    @OnClick(R.id.tvDatosFabricacion)
    public void onClickdatos() {
        getContext().startActivity(AGDatosFabricacionActivity.getCallingIntent(getContext(), autoGuardian.getMac()));
    }

    /**
     * Se guarda el contacto en BD y fin de la pantalla.
     */
    @OnClick(R.id.btGuardar)
    public void guardar() {
        // Only the length is checked. "612345678" has nine characters and passes, while an entry
        // of eight or ten characters shows a toast and leaves the record untouched.
        if (telefonoContacto.getText().toString().length() != 9) {
            Toast.makeText(getContext(), getString(R.string.edicion_ag_telefono_no_valido), Toast.LENGTH_SHORT).show();
            return;
        }
        autoGuardian.setNombreContacto(nombreContacto.getText().toString());
        autoGuardian.setTelefonoContacto(telefonoContacto.getText().toString());
        // The record is saved before the screen closes, and no result is set here, unlike the
        // deletion path.
        App.globales(getContext()).dataTool().createOrUpdate(autoGuardian);
        getActivity().finish();
    }

    /**
     * Eliminar el Auto Guardian de la app.
     */
    @OnClick(R.id.btEliminar)
    public void eliminar() {
        // While the service runs, the device counts as connected and cannot be removed, so only
        // the toast is shown.
        if (isAutoGuardianConectado()) {
            Toast.makeText(getContext(), getString(R.string.vehiculo_no_modificable), Toast.LENGTH_LONG).show();
        } else {
            // Passing this fragment as the listener makes the dialog's answer arrive in
            // onDialogPositiveButtonClicked.
            CreadorDialogs.confirmarEliminacionAG(getActivity(), this);
        }
    }

    /**
     * Información sobre si el dispositivo está conectado.
     * @return boolean true conectado al vehículo.
     */
    private boolean isAutoGuardianConectado() {
        // Connection is judged by whether ServicioAutoGuardian is running, not by asking the
        // device.
        return Funciones.isServiceRunning(ServicioAutoGuardian.class, getContext());
    }

    /**
     * Método donde eliminar un Auto Guardian.
     */
    private void eliminarDispositivo(){
        App.globales(getContext()).controladorDispositivos().eliminarDispositivo(autoGuardian, getContext());
    }

    /**
     * Información sobre si el dispositivo contiene datos de fabricación.
     * @return boolean true tiene los datosde fabricación.
     */
    private boolean tieneDatosFabricacion(){
        // Only a null manufacturing date counts as missing data; an empty string still counts as
        // present.
        if(autoGuardian.getEpromFechaFabricacion() != null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Callback por el botón positivo del diálogo.
     *
     * @param requestCode código petición.
     */
    @Override
    public void onDialogPositiveButtonClicked(int requestCode) {
        // Only the deletion request code is handled, so any other request code passed here does
        // nothing.
        if (requestCode == CreadorDialogs.ID_CONFIRMAR_ELIMINACION_AG) {
            eliminarDispositivo();
            Intent intent = new Intent();
            // The caller receives RESULT_OK with the extra "elimina" set to true, which marks the
            // finish as a deletion.
            intent.putExtra("elimina", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Cancelling the confirmation keeps the device, so nothing is done.
     */
    @Override
    public void onDialogNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onDialogDismissed(int requestCode) {

    }
}
