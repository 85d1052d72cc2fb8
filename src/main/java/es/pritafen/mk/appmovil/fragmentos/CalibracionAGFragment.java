/*
 * A wizard step that only inflates the fragment_calibracion_ag layout and binds it with
 * ButterKnife. It keeps no state of its own. Its WizardStep result is always null.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;

import java.util.ArrayList;

public class CalibracionAGFragment extends Fragment implements WizardStep {

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_calibracion_ag, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  public static CalibracionAGFragment nuevaInstancia() {
    return new CalibracionAGFragment();
  }

  @Override
  public ArrayList<String> fragmentoCompletado() {
    // No list is built here; whatever the wizard does with a null result is decided by the caller
    // of fragmentoCompletado.
    return null;
  }
}
