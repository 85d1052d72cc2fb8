/*
 * Wizard step that edits the contact name and phone kept in the wizard state of the hosting
 * WizardAutoGuardianActivity. When the view is created, the fields are filled from that state.
 * fragmentoCompletado validates both fields, writes back each valid value and returns the error
 * messages, or an empty list when both pass.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity;
import es.pritafen.mk.appmovil.ag.utils.Funciones;

import java.util.ArrayList;

public class InfoContactoAGFragment extends Fragment implements WizardStep {

    @BindView(R.id.entrada_nombre_contacto_ag) EditText nombreContacto;
    @BindView(R.id.entrada_telefono_contacto_ag) EditText telefonoContacto;

    private EstadoWizardAG estadoWizardAG;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_info_contacto_ag, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The cast requires the host to be WizardAutoGuardianActivity; the state object it returns
        // is where this step reads and stores its values.
        estadoWizardAG = ((WizardAutoGuardianActivity) getActivity()).getEstadoWizard();
        inicialitzaEstat();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    public static InfoContactoAGFragment nuevaInstancia() {
        return new InfoContactoAGFragment();
    }

    private void inicialitzaEstat() {
        String nombre = estadoWizardAG.getNombreContacto();
        // A null value leaves the field as inflated, so a first visit shows empty inputs.
        if (nombre != null) {
            nombreContacto.setText(nombre);
        }
        String telefono = estadoWizardAG.getTelefonoContacto();
        if (telefono != null) {
            telefonoContacto.setText(telefono);
        }
    }

    @Override public ArrayList<String> fragmentoCompletado() {
        ArrayList<String> errores = new ArrayList<>();

        String nombre = nombreContacto.getText().toString();
        // Names shorter than two characters fail: "A" is rejected, while "Al" is stored.
        if (nombre.length() < 2) {
            errores.add(getString(R.string.nombre_contacto_ag_error));
        } else {
            // Each field is stored on its own, so a valid name is kept even when the phone fails.
            estadoWizardAG.setNombreContacto(nombre);
        }

        String telefono = telefonoContacto.getText().toString();
        if (!Funciones.validarTelefono(telefono)) {
            errores.add(getString(R.string.telefono_contacto_ag_error));
        } else {
            estadoWizardAG.setTelefonoContacto(telefono);
        }

        return errores;
    }
}
