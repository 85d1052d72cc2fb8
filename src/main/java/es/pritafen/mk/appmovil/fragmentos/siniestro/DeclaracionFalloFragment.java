/*
 * Shows the failed-send page and, when its one button is pressed, moves the user to the notices
 * screen. The fragment is created through nuevaInstancia with no arguments. onCreateView inflates
 * its layout, and onViewCreated binds the click handler. The handler starts AvisosActivity and
 * then finishes the host activity.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.AvisosActivity;

/**
 * Failure page of a send: the declaration stays pending and "Ir a avisos" opens the notices, from
 * where it can be sent again.
 */
public class DeclaracionFalloFragment extends Fragment {

    public static DeclaracionFalloFragment nuevaInstancia() {
        return new DeclaracionFalloFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_envio_decl_ko, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    /**
     * Finishing the host after starting AvisosActivity takes the failure page off the back stack,
     * so Back from the notices does not return to it.
     */
    @OnClick(R.id.iravisos)
    void iraAvisos() {
        startActivity(AvisosActivity.getCallingIntent(getActivity()));
        getActivity().finish();
    }
}
