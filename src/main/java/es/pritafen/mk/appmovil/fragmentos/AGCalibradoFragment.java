package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity;

/**
 * <p>
 * Fragment que se muestra al finalizar el proceso de
 * calibración.
 */
public class AGCalibradoFragment extends Fragment {
    /**
     * Unbinder, vista creada.
     */
    private Unbinder unbinder;
    /**
     * Botón.
     */
    @BindView(R.id.boton_aceptar)
    Button aceptar;

    /**
     * Método para instanciar el fragmento.
     * @param inflater 
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only inflates the layout. Binding waits until onViewCreated.
        return inflater.inflate(R.layout.fragment_autoguardian_calibrado, container, false);
    }

    /**
     * Método para crear la vista.
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The BindView fields stay null until this call. onDestroyView relies on unbinder being
        // set here.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        // Unbinding twice throws, so this must pair with exactly one bind.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Nueva instancia del fragmento.
     *
     * @return AGCalibradoFragment instancia del fragmento.
     */
    public static AGCalibradoFragment nuevaInstancia(Bundle args) {
        // The arguments are stored as given. Nothing in this fragment reads them.
        AGCalibradoFragment fragment = new AGCalibradoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Aceptar.
     */
    @OnClick(R.id.boton_aceptar)
    public void aceptar(){
        ((WizardAutoGuardianActivity) getActivity()).procesoFinalizado();
    }
}
