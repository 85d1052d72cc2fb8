/*
 * Edits the other party's data in a claim declaration: plate, phone and insurer. Text in the plate
 * and phone fields is copied into the shared Declaracion in three cases: when the keyboard closes,
 * when Done is pressed on the phone field, and just before the insurer picker opens. The insurer
 * is chosen in the SeleccionaCompania activity and written back only on a successful result.
 * cuandoContextoActualizado supplies the context and its Declaracion and then refills the views
 * from it. Until it has run with a non-null context, text copies and insurer clicks do nothing.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.app.Activity;
import android.content.Intent;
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
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.Unbinder;

import com.inqbarna.commonwidgets.KbCloseDetectEditText;
import com.inqbarna.commonwidgets.KbClosedListener;

import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.siniestro.SeleccionaCompania;
import es.pritafen.mk.appmovil.datos.modelo.Compania;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;

public class DatosContrarioFragment extends FormularioFragment
{
    @BindView(R.id.entrada_telefono_contrario)
    KbCloseDetectEditText telContrario;
    @BindView(R.id.entrada_matricula_contrario)
    KbCloseDetectEditText matContrario;
    @BindView(R.id.compania_contrario)
    TextView compContrario;

    private Declaracion declaracion;
    private ContextoDeclararSiniestro contexto;
    private Unbinder unbinder;

    /**
     * Both text fields share this listener, so when the keyboard closes on either one, both values
     * are copied, not only the one just edited.
     */
    private KbClosedListener tecladoCerrado = new KbClosedListener()
    {
        @Override
        public void onKbClosed(EditText editText)
        {
            camposADeclaracion();
        }
    };

    public static DatosContrarioFragment nuevaInstancia()
    {
        return new DatosContrarioFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return  inflater.inflate(R.layout.fragment_datos_contrario, container, false);
    }

    /**
     * Binding must happen before the listeners are set, because telContrario and matContrario stay
     * null until ButterKnife fills them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        telContrario.setKbClosedListener(tecladoCerrado);
        matContrario.setKbClosedListener(tecladoCerrado);
    }

    /**
     * A null context is ignored and the fields keep what they show. Otherwise the Declaracion is
     * taken from the context and the views are overwritten from it, so this needs the view to be
     * bound already.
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

    /**
     * With no insurer set, the label shows a placeholder string rather than empty text.
     */
    private void cuandoDeclaracionActualizada() {
        matContrario.setText(declaracion.getMatriculaContrario());
        telContrario.setText(declaracion.getTelefonoContrario());
        Compania compa = declaracion.getCompContrario();
        if (compa != null)
        {
            compContrario.setText(compa.getNombre());
        }
        else
        {
            compContrario.setText(R.string.declararsiniestro_datoscontrario_compania_placeholder);
        }
    }

    /**
     * Bound fields and listeners are cleared before the base class tears the view down. A second
     * unbind throws, so this must run once for each onViewCreated.
     */
    @Override
    public void onDestroyView()
    {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Returning false leaves the event unconsumed, so the keyboard's own handling of Done still
     * runs after the values are stored.
     */
    @OnEditorAction(R.id.entrada_telefono_contrario)
    public boolean accionEditor(TextView v, int actionId) {

        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            camposADeclaracion();
        }
        return false;
    }

    @OnClick(R.id.compania_contrario)
    public void cambiarCompania() {
        if (contexto != null)
        {
            // Typed text is stored first because the result handler below reloads both fields from
            // the Declaracion. Without this, anything typed but not yet saved would be wiped.
            camposADeclaracion();
            startActivityForResult(
                    SeleccionaCompania.intentInvocacion(getActivity(), contexto.companias()), Constantes.PETICION_SELECCIONA_COMPANIA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the insurer-picker request is handled here, and any other request code goes to the
        // base class. A cancelled pick leaves the current insurer unchanged.
        if (requestCode != Constantes.PETICION_SELECCIONA_COMPANIA)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            if (resultCode == Activity.RESULT_OK)
            {
                declaracion.setCompContrario(SeleccionaCompania.parseaResultado(data));
                cuandoDeclaracionActualizada();
            }
        }
    }

    /**
     * Plate and phone are saved together in one call, so every copy writes both values, empty
     * strings included.
     */
    private void camposADeclaracion()
    {
        if (declaracion != null)
        {
            declaracion.datosContrario(matContrario.getText().toString(),
                    telContrario.getText().toString());
        }
    }
}
