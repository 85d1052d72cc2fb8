/*
 * Edits the declarant's name and phone in a claim declaration. The text is copied into the shared
 * Declaracion when the keyboard closes on either field or when Done is pressed on the phone field,
 * and each copy also makes the closing text visible. cuandoContextoActualizado provides the
 * Declaracion and refills both fields, and until then every copy is skipped.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;
import butterknife.Unbinder;

import com.inqbarna.commonwidgets.KbCloseDetectEditText;
import com.inqbarna.commonwidgets.KbClosedListener;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;

public class DatosDeclaranteFragment extends FormularioFragment
{
    @BindView(R.id.entrada_nombre_contacto)
    KbCloseDetectEditText nombre;
    @BindView(R.id.entrada_telefono_contacto)
    KbCloseDetectEditText telefono;
    @BindView(R.id.texto_final)
    View textoFinal;

    private Declaracion declaracion;
    private ContextoDeclararSiniestro contexto;

    private Unbinder unbinder;

    /**
     * The same listener serves both fields, so closing the keyboard on either one stores name and
     * phone together.
     */
    private KbClosedListener tecladoCerrado = new KbClosedListener()
    {
        @Override
        public void onKbClosed(EditText editText)
        {
            camposADeclaracion();
        }
    };

    public static DatosDeclaranteFragment nuevaInstancia()
    {
        return new DatosDeclaranteFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return  inflater.inflate(R.layout.fragment_datos_contacto, container, false);
    }

    /**
     * ButterKnife must bind before the listeners are attached, because nombre and telefono are
     * null until then.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        nombre.setKbClosedListener(tecladoCerrado);
        telefono.setKbClosedListener(tecladoCerrado);
    }

    /**
     * Clears the bound views before the base class destroys the view. unbind throws if called
     * twice, so this runs once for each onViewCreated.
     */
    @Override
    public void onDestroyView()
    {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Returning false lets the keyboard still carry out its own Done handling after the values are
     * saved.
     */
    @OnEditorAction(R.id.entrada_telefono_contacto)
    public boolean accionEntrada(TextView v, int actionId) {

        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            camposADeclaracion();
        }
        return false;
    }

    /**
     * Skipped until a Declaracion has been received. Name and phone are set separately, both from
     * the current field text, empty text included.
     */
    private void camposADeclaracion()
    {
        if (declaracion != null)
        {
            declaracion.setNombreDeclarante(nombre.getText().toString());
            declaracion.setTelefonoDeclarante(telefono.getText().toString());
            decidirSiMostrarTextoFin();
        }
    }

    /**
     * A null context is ignored. Otherwise the fields are overwritten from the new Declaracion,
     * replacing any text typed but not yet copied.
     */
    @Override
    protected void cuandoContextoActualizado(ContextoDeclararSiniestro contexto)
    {
        if (contexto != null)
        {
            this.contexto = contexto;
            this.declaracion = contexto.getDeclaracion();
            cuandoDeclaracionActualizada();
        }
    }

    private void cuandoDeclaracionActualizada() {
        nombre.setText(declaracion.getNombreDeclarante());
        telefono.setText(declaracion.getTelefonoDeclarante());
        decidirSiMostrarTextoFin();
    }

    private void decidirSiMostrarTextoFin()
    {
        int visibilidad = View.VISIBLE;
        textoFinal.setVisibility(visibilidad);
    }
}
