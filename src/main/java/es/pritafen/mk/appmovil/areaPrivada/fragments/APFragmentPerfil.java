/*
 * Shows the given Perfil's name, NIF, phone and email in bound text fields, together with a club
 * banner that opens the club screen. The views are bound in onCreateView and filled in
 * onViewCreated, which also hides the host activity's progress dialog and reads the club status
 * from that activity.
 */
package es.pritafen.mk.appmovil.areaPrivada.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.areaPrivada.activities.APActivityArea;
import es.pritafen.mk.appmovil.datos.modelo.Perfil;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;

public class APFragmentPerfil extends Fragment {


    /**
     * Set in onCreate by a cast that throws if the host is not an APActivityArea.
     */
    private APActivityArea parentActivity;

    @BindView(R.id.ap_fragment_perfil_nombre)
    EditText nombrePerfil;
    @BindView(R.id.ap_fragment_perfil_nif)
    EditText nifPerfil;
    @BindView(R.id.ap_fragment_perfil_telefono)
    EditText telfPerfil;
    @BindView(R.id.ap_fragment_perfil_mail)
    EditText mailPerfil;
    @BindView(R.id.card_poliza_title)
    TextView textClubMGS;
    @BindView(R.id.ap_fragment_perfil_club_MGS)
    LinearLayout clubMgs;

    /**
     * Must be non-null, since onViewCreated dereferences it without a check.
     */
    private Perfil perfil;

    private APFragmentPerfil (Perfil perfil) {
        this.perfil = perfil;
    }

    /**
     * The only way to create the fragment from outside, because the constructor is private.
     */
    public static APFragmentPerfil nuevaInstancia(Perfil perfil){
        return new APFragmentPerfil (perfil);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parentActivity = (APActivityArea) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ap_fragment_perfil, container, false);
        // Binding here fills the annotated fields, which onViewCreated then reads.
        ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CreadorDialogs.ocultarProgressDialog(parentActivity);

        nombrePerfil.setText(perfil.getNombre());
        nifPerfil.setText(perfil.getNif());
        telfPerfil.setText(perfil.getTelefono());
        mailPerfil.setText(perfil.getEmail());
        // Chooses one of two banner strings from the parent activity's club status.
        textClubMGS.setText(getString(parentActivity.isClienteMGSClub() ? R.string.ap_mgsclub_banner : R.string.ap_no_mgsclub_banner));

        // Tapping the club area asks the parent activity to load the club fragment.
        clubMgs.setOnClickListener(v -> parentActivity.loadFragmentMGSClub());
    }
}
