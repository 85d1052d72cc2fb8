package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;

/**
 * <p>
 * Fragmento donde mostrar los datos de fabricación del Auto Guardian.
 */
public class AGDatosFabricacionFragment extends Fragment {

    /**
     * MAC of the device whose factory data is shown. It is read from the arguments in onCreate.
     */
    private String mac;

    /**
     * Campo que añadir Hardware y Software del aparato.
     */
    @BindView(R.id.tvHWSW)
    TextView tvHWSW;
    /**
     * Campo para añadir fecha de fabricación.
     */
    @BindView(R.id.tvFechaFabrica)
    TextView tvFechaFabrica;
    /**
     * Campo para añadir modelo de Acelerometro.
     */
    @BindView(R.id.tvAccModel)
    TextView tvAccModel;
    /**
     * Campo donde mostrar MAC del auto guardian.
     */
    @BindView(R.id.tvMac)
    TextView tvMac;
    /**
     * Campo donde añadir la versión de software.
     */
    @BindView(R.id.tvFirmware)
    TextView tvFirmware;
    /**
     * Campo para mostrar el estado del Auto Guardian.
     */
    @BindView(R.id.tvEstado)
    TextView tvEstado;

    private interface Extras {
        String IdMac = "macID";
    }

    /**
     * The MAC goes in the arguments so it is still there if the system recreates the fragment.
     */
    public static AGDatosFabricacionFragment newInstance(String macId) {
        AGDatosFabricacionFragment fragment = new AGDatosFabricacionFragment();

        Bundle args = new Bundle();
        args.putString(Extras.IdMac, macId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        // Must run before onCreateView, which looks the device up by this MAC.
        mac = getArguments().getString(Extras.IdMac);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Creación de la vista.
     *
     * @param inflater layout
     * @param container layout
     * @param savedInstanceState Estado guardado.
     * @return View fragmento.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datos_fabrica_ag, container, false);
        // Binding happens here, not in onViewCreated, because inicializarDatos fills the views
        // before the view is returned.
        ButterKnife.bind(this, view);
        inicializarDatos();
        return view;
    }

    /**
     * Vista creada.
     *
     * @param view View
     * @param savedInstanceState Estado anterior.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Método donde mostrar los datos.
     */
    private void inicializarDatos(){
        // The device for this MAC must be known to the controller, because the result is used
        // directly.
        AutoGuardian ag = App.globales(getContext()).controladorDispositivos().getAG(mac);
        // Each text comes straight from its getter, with no formatting.
        tvHWSW.setText(ag.getEpromVersionHwSw());
        tvFechaFabrica.setText(ag.getEpromFechaFabricacion());
        tvAccModel.setText(ag.getEpromModeloAcelerometro());
        tvMac.setText(ag.getEpromMac());
        tvFirmware.setText(ag.getEpromSw());
        tvEstado.setText(ag.getEpromEstado());
    }
}
