/*
 * Shows the outcome of a device test. nuevaInstancia packs the success flag and an optional error
 * into the arguments, and onCreateView reads them back. onViewCreated binds the views and picks
 * the image and title, adding the error text only on failure. The accept button closes the hosting
 * activity.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import es.pritafen.mk.appmovil.R;

public class AGTestResultFragment extends Fragment {

    @BindView(R.id.boton_aceptar)
    Button aceptar;
    @BindView(R.id.imageView3)
    ImageView imagen;
    @BindView(R.id.titulo)
    TextView titulo;
    @BindView(R.id.mensaje)
    TextView mensaje;

    private Unbinder unbinder;

    private String error;
    private boolean testOK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must be set, as nuevaInstancia does; a missing flag reads as success.
        testOK = getArguments().getBoolean("TESTOK", true);
        error = getArguments().getString("ERROR");

        return inflater.inflate(R.layout.fragmento_test_ag, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The unbinder is kept so onDestroyView can release the views bound here.
        unbinder = ButterKnife.bind(this, v);

        if (testOK) {
            imagen.setImageResource(R.drawable.auto_guardian_blanco);
            titulo.setText(getString(R.string.test_ag_ok));
        } else {
            imagen.setImageResource(R.drawable.auto_guardian_rojo);
            titulo.setText(getString(R.string.test_ag_ko));
            mensaje.setText(error);
        }
    }

    @Override
    public void onDestroyView() {
        // Bindings are dropped before the view hierarchy goes away, so the fields don't outlive
        // it.
        unbinder.unbind();
        super.onDestroyView();
    }

    public static AGTestResultFragment nuevaInstancia(boolean result, String error) {
        AGTestResultFragment resp = new AGTestResultFragment();

        Bundle args = new Bundle();
        args.putBoolean("TESTOK", result);

        // With no error the key is left out, so onCreateView reads null for it.
        if (error != null) {
            args.putString("ERROR", error);
        }

        resp.setArguments(args);
        return resp;
    }

    @OnClick(R.id.boton_aceptar)
    public void aceptar() {
        // Closes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }
}
