/*
 * Shows a message with an OK button that closes the hosting activity. nuevaInstancia stores the
 * text both in a field and in the arguments bundle. onViewCreated reads it back from the bundle,
 * so the text survives when the system recreates the fragment.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.R;

public class PosteriorCancelarAGFragment extends Fragment {

    @BindView(R.id.boton_ok) Button fin;
    @BindView(R.id.titulo) TextView contenido;

    private static final String ARG_TEXTO = "texto";

    /**
     * The text is kept in this field and in the arguments bundle. It is set only for
     * instances built by nuevaInstancia.
     */
    private String texto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_posterior_cancelar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Arguments are restored after recreation but the field is not, so the bundle is what
        // keeps the text alive.
        if (getArguments() != null) {
            texto = getArguments().getString(ARG_TEXTO);
        }
        // If the fragment was built without nuevaInstancia and has no arguments, texto stays null
        // and the title is set to null.
        contenido.setText(texto);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Create instances through this factory; the public no-argument constructor gives a fragment
     * with no text.
     */
    public static PosteriorCancelarAGFragment nuevaInstancia(String texto) {
        PosteriorCancelarAGFragment fragmento = new PosteriorCancelarAGFragment();
        fragmento.texto = texto;
        Bundle args = new Bundle();
        args.putString(ARG_TEXTO, texto);
        fragmento.setArguments(args);
        return fragmento;
    }

    @OnClick(R.id.boton_ok)
    protected void onClick() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

}
