package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import es.pritafen.mk.appmovil.R;

/**
 * <p>
 * Fragment para indicar el resultado del test del bootloader.
 */
public class AGBootLoaderFragment extends Fragment {
    /**
     * Unbinder creado al mapear los componentes de la vista.
     */
    private Unbinder unbinder;
    /**
     * Botón para mostrar al usuario.
     */
    @BindView(R.id.boton_aceptar)
    Button aceptar;
    /**
     * Imágen a mostrar según el resultado del test. Por defecto el correcto.
     */
    @BindView(R.id.imageView3)
    ImageView imagen;
    /**
     * Texto a mostrar al usuario.
     */
    @BindView(R.id.titulo)
    TextView titulo;
    /**
     * Indica si el test del bootloader es correcto, por defecto lo está.
     */
    private boolean testOK;

    /**
     * Método para instanciar el fragmento.
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get task argument
        testOK = getArguments().getBoolean("TESTOK", true);
        // Arguments must be set, as nuevaInstancia does, or getArguments() is null here. A missing
        // TESTOK key counts as a passed test.
        return inflater.inflate(R.layout.fragmento_test_ag, container, false);
    }

    /**
     * Vista creada.
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bound fields stay null until this call, so it must come before any view below is
        // used.
        unbinder = ButterKnife.bind(this, view);
        getActivity().setTitle(getString(R.string.fragment_firmware_ag_title));
        // A passed test shows the white image and the OK text. A failed one shows the red image
        // and the KO text.
        if (testOK) {
            imagen.setImageResource(R.drawable.auto_guardian_blanco);
            titulo.setText(getString(R.string.bootloader_ok));
        } else {
            imagen.setImageResource(R.drawable.auto_guardian_rojo);
            titulo.setText(getString(R.string.bootloader_ko));
        }
    }

    /**
     * Se destruye la vista.
     */
    @Override
    public void onDestroyView() {
        // Releases the bound views before the view is destroyed. Unbinding twice throws.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Nueva instancia del fragmento.
     *
     * @return Instancia del fragmento.
     */
    public static AGBootLoaderFragment nuevaInstancia(boolean testOk) {
        // The result goes in the arguments so it is still there if the system recreates the
        // fragment.
        AGBootLoaderFragment fragment = new AGBootLoaderFragment();
        Bundle args = new Bundle();
        args.putBoolean("TESTOK", testOk);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acción para finalizar el proceso.
     */
    @OnClick(R.id.boton_aceptar)
    public void aceptar() {
        // The caller gets RESULT_OK only for a passed test. A failed test is reported as
        // RESULT_CANCELED before the activity closes.
        if (testOK) {
            getActivity().setResult(Activity.RESULT_OK);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
        getActivity().finish();
    }
}
