package es.pritafen.mk.appmovil.fragmentos;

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
 * Fragmento para mostrar un error del proceso de calibración de un Auto Guardian.
 */
public class AGErrorFragment extends Fragment {
    /**
     * Botón para indicar al usuario la acción a llevar a cabo.
     */
    @BindView(R.id.boton_aceptar)
    Button aceptar;
    /**
     * Imágen a mostrar al usuario.
     */
    @BindView(R.id.imageView3)
    ImageView imagen;
    /**
     * Vista unbinder.
     */
    private Unbinder unbinder;
    /**
     * Título a mostrar al usuario.
     */
    @BindView(R.id.titulo)
    TextView titulo;
    /**
     * Mensaje a mostrar al usuario.
     */
    @BindView(R.id.mensaje)
    TextView mensaje;

    /**
     * Indica si el error es conocido (detectado en Mgs). Por defecto a false.
     */
    private boolean isErrorDetectadoEnMgs;

    /**
     * Vista inflada.
     *
     * @param inflater inflater
     * @param container contenedor
     * @param savedInstanceState estado guardado
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get task argument
        isErrorDetectadoEnMgs = getArguments().getBoolean("isErrorDetectadoEnMgs");
        // Reuses the bootloader test layout, so that layout must also contain R.id.mensaje. A
        // missing flag reads as false, which selects the unknown-error message.
        return inflater.inflate(R.layout.fragmento_test_ag, container, false);
    }

    /**
     * Método para crear la vista.
     * @param view View
     * @param savedInstanceState Estado.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // The image and title are always the error ones. Only the message depends on the flag.
        imagen.setImageResource(R.drawable.auto_guardian_rojo);
        titulo.setText(getString(R.string.error_autoguardian_title));
        if(isErrorDetectadoEnMgs){
            mensaje.setText(getString(R.string.error_doble_acelerometro_msg_conocido));
        }else{
            mensaje.setText(getString(R.string.error_doble_acelerometro_msg_no_conocido));
        }
    }

    /**
     * Destrucción de la vista.
     */
    @Override
    public void onDestroyView() {
        // Releases the bound views. Unbinding twice throws.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Nueva instancia de la clase.
     *
     * @return AGErrorFragment instancia del fragmento.
     */
    public static AGErrorFragment nuevaInstancia(boolean isErrorDetectado) {
        // The flag goes in the arguments so it survives recreation. True selects the known-error
        // message.
        AGErrorFragment fragment = new AGErrorFragment();
        Bundle args = new Bundle();
        args.putBoolean("isErrorDetectadoEnMgs", isErrorDetectado);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acción al pulsar el botón.
     */
    @OnClick(R.id.boton_aceptar)
    public void aceptar() {
        // Closes without setting a result, so the caller sees the default RESULT_CANCELED.
        getActivity().finish();
    }
}
