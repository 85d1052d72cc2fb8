/*
 * Shows the Auto Guardian legal text as HTML in a WebView and a checkbox for accepting it, as one
 * wizard step. The checkbox state is read from and written to the host activity's wizard state, so
 * the choice survives moving between steps. fragmentoCompletado reports an error message while the
 * conditions are not accepted.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity;
import es.pritafen.mk.appmovil.utils.HtmlLoader;

import java.util.ArrayList;

public class AvisoLegalAGFragment extends Fragment implements WizardStep{

    @BindView(R.id.aviso_legal_text) WebView tvAvisoLegal;
    @BindView(R.id.acepta_condiciones_ag) CompoundButton aceptaCondiciones;

    /**
     * Shared wizard state taken from the host activity in onViewCreated; fragmentoCompletado uses
     * it, so it must run only after the view has been created.
     */
    private EstadoWizardAG estadoWizardAG;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aviso_legal_ag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        HtmlLoader.loadHtmlIntoWebView(getContext(), tvAvisoLegal, getString(R.string.condiciones_legales_ag));
        aceptaCondiciones.setVisibility(View.VISIBLE);
        // The cast requires WizardAutoGuardianActivity as host; any other activity throws
        // ClassCastException here.
        estadoWizardAG = ((WizardAutoGuardianActivity)getActivity()).getEstadoWizard();
        aceptaCondiciones.setChecked(estadoWizardAG.isCondicionesAceptadas());
        // By the time onClick runs the checkbox has already toggled, so isChecked gives the new
        // value.
        aceptaCondiciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                estadoWizardAG.setCondicionesAceptadas(aceptaCondiciones.isChecked());
            }
        });

    }

    /**
     * Only calls through to the superclass; the bound views are not released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    ////////////////////////// TRANSFORMA ESTE FRAGMENTO EN UNA INSTANCIA /////////////////////////

    public static AvisoLegalAGFragment nuevaInstancia(){
        return new AvisoLegalAGFragment();
    }

    /**
     * Returns the messages that block this step: an empty list when the conditions are accepted,
     * otherwise one message.
     */
    @Override
    public ArrayList<String> fragmentoCompletado() {
        ArrayList<String> descripcionErrores = new ArrayList<>();
        if (!estadoWizardAG.isCondicionesAceptadas()){
            descripcionErrores.add(getString(R.string.aviso_legal_ag_error));
        }
        return descripcionErrores;
    }
}
