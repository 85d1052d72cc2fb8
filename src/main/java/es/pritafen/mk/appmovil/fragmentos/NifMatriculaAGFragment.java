/*
 * A wizard step that asks for a NIF and lets the user pick one of their vehicles from a list
 * filled by a Loader. It reads and writes the EstadoWizardAG owned by the host
 * WizardAutoGuardianActivity. On view creation it restores the NIF; on fragmentoCompletado it
 * stores the NIF, the selected vehicle's id and matricula, and clears the communication hash.
 * VehiculosManager supplies the loader, records selections and returns the selected vehicle that
 * is read at completion.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.commonwidgets.KbCloseDetectEditText;
import com.inqbarna.iqloaders.IQProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.VehiculoAnadirActivity;
import es.pritafen.mk.appmovil.actividades.WizardAutoGuardianActivity;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorListaVehiculos;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorListaVehiculosAG;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class NifMatriculaAGFragment extends Fragment implements WizardStep, AdaptadorListaVehiculos.EscuchadorDeClicks,
    LoaderManager.LoaderCallbacks<IQProvider<List<Vehiculo>>> {

  @BindView(R.id.entrada_nif_ag) KbCloseDetectEditText nif;
  @BindView(android.R.id.list) RecyclerView recyclerView;

  /**
   * Owned by the host activity, so values written here outlive this fragment's view.
   */
  private EstadoWizardAG estadoWizardAG;
  private VehiculosManager manager;
  private AdaptadorListaVehiculos adapter;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_nif_matricula_ag, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    // The host must be WizardAutoGuardianActivity; any other activity makes this cast throw.
    estadoWizardAG = ((WizardAutoGuardianActivity) getActivity()).getEstadoWizard();
    // Runs right after binding because it writes into the nif view.
    inicialitzaEstat();

    manager = App.get(getActivity()).getComponenteGlobal().managerDeVehiculos();
    adapter = new AdaptadorListaVehiculosAG();
    adapter.setListener(this);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView
        .addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.gris_suave).size(1).margin(25, 0)
            .build());
    recyclerView.setAdapter(adapter);

    // Uses loader id 0 with no arguments. initLoader reuses an existing loader with that id, so a
    // recreated view receives the last list without a new load.
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void vehiculoClicado(long id) {
    // The add row opens the vehicle screen with -1 instead of a vehicle id; any other row opens it
    // with its own id.
    if (id == AdaptadorListaVehiculos.ANADIR_ID) {
      startActivity(VehiculoAnadirActivity.getCallingIntent(getContext(), -1, false));
    } else {
      startActivity(VehiculoAnadirActivity.getCallingIntent(getContext(), id, false));
    }
  }

  @Override public void vehiculoSelecionado(long id) {
    cambiarVehiculoSeleccionado(id);
  }

  private void cambiarVehiculoSeleccionado(long idVehiculo) {
    // The manager's emitted value is ignored, and errors are only printed.
    manager.nuevoVehiculoSeleccionado(idVehiculo).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> { }, Throwable::printStackTrace);
    // Clears the stored communication hash on every selection change, as fragmentoCompletado also
    // does.
    estadoWizardAG.setHashComunicacion(null);
  }

  @Override public Loader<IQProvider<List<Vehiculo>>> onCreateLoader(int id, Bundle args) {
    return manager.nuevoLoaderVehiculos(getActivity());
  }

  @Override public void onLoadFinished(Loader<IQProvider<List<Vehiculo>>> loader, IQProvider<List<Vehiculo>> data) {
    try {
      // An exception from get() is printed and the adapter keeps its previous list, as it also
      // does for a null list.
      List<Vehiculo> vehiculos = data.get();
      if (vehiculos != null) {
        adapter.setVehiculos(vehiculos);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Nothing is released here, so the adapter keeps its last list.
   */
  @Override public void onLoaderReset(Loader<IQProvider<List<Vehiculo>>> loader) {
  }

  public static NifMatriculaAGFragment nuevaInstancia() {
    return new NifMatriculaAGFragment();
  }

  private void inicialitzaEstat() {
    String nifTexto = estadoWizardAG.getNif();
    if (nifTexto != null) {
      nif.setText(nifTexto);
    }
  }

  /**
   * Returns the error messages for this step; an empty list means the step is complete. The
   * vehicle is copied before the NIF check, so it is stored even when the NIF is rejected.
   */
  @Override public ArrayList<String> fragmentoCompletado() {
    estadoWizardAG.setHashComunicacion(null);
    ArrayList<String> errores = new ArrayList<>();
    actualizarVehiculo();

    String nifTexto = nif.getText().toString();
    // Only the length is checked: "1234" is rejected and leaves the stored NIF unchanged, while
    // "12345" is stored.
    if (nifTexto.length() < 5) {
      errores.add(getString(R.string.nif_no_valido));
    } else {
      estadoWizardAG.setNif(nifTexto);
    }

    return errores;
  }

  private void actualizarVehiculo() {
    // Reads whichever vehicle the manager has selected, not only one picked on this screen.
    Vehiculo vehiculo = manager.getVehiculoSeleccionado();
    estadoWizardAG.setId_vehiculo(vehiculo.getId());
    estadoWizardAG.setMatricula(vehiculo.getMatricula());

  }
}
