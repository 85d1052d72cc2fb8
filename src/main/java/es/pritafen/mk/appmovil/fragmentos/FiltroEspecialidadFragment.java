/*
 * Lists health specialities grouped under category header rows, with a text box that filters them.
 * onViewCreated builds a master list from managerSalud: each category's header is followed by that
 * category's specialities. It then locates the row of the preselected idEspecialidad and copies
 * the master list into listFiltro, which is the list the adapter displays. Text changes refill
 * listFiltro from the master list and notify the adapter. Clicks on speciality rows report the
 * speciality id to escuchador.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.escuchadores.EscuchadorDeClicks;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioCategoria;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioEspecialidad;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorFiltroEspecialidades;
import es.pritafen.mk.appmovil.ui.holders.standar.FiltroCabeceraEspecialdiad;
import es.pritafen.mk.appmovil.ui.holders.standar.FiltroCuerpoEspecialidad;
import es.pritafen.mk.appmovil.ui.holders.standar.FiltroEspecialidad;

import java.util.ArrayList;
import java.util.List;

public class FiltroEspecialidadFragment extends Fragment {


	@BindView(R.id.lvFiltroEspecialidades)
	protected ListView lvFiltro;

    @BindView(R.id.etTextoFiltro)
	protected TextView txtFiltro;

	@BindView(R.id.txtPlaceHolderSinResultados)
	protected TextView txtSinResultados;

	private AdaptadorFiltroEspecialidades adaptador;
	private EscuchadorDeClicks escuchador;
	private boolean adaptadoParaMapa;
	/**
	 * Holds the full list with headers; it is rebuilt on every onViewCreated and never filtered.
	 */
	private List<FiltroEspecialidad> listFiltroMaestro;
	/**
	 * This same instance is given to the adapter. It is cleared and refilled, never replaced, so
	 * notifyDataSetChanged shows the new contents; assigning a new list would leave the adapter
	 * showing the old one.
	 */
	private List<FiltroEspecialidad> listFiltro = new ArrayList<FiltroEspecialidad>();
	private long idEspecialidad;
	/**
	 * Stays 0 when no speciality matches idEspecialidad; in that case it points at the first
	 * header row.
	 */
	private int posicionOpcionSeleccionada;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmento_filtro_especialidades, container, false);
	}

	@Override
	public void onViewCreated(View vista, Bundle savedInstanceState) {
		super.onViewCreated(vista, savedInstanceState);
		ButterKnife.bind(this, vista);

		List<SanitarioCategoria> categoriasSanitarias = App.globales(getActivity()).managerSalud().getCategoriasSanitarias();
		FiltroCabeceraEspecialdiad headerSanitario2;
		listFiltroMaestro = new ArrayList<FiltroEspecialidad>();
		for (SanitarioCategoria sanitarioCategoria : categoriasSanitarias) {
            headerSanitario2 = new FiltroCabeceraEspecialdiad();
            headerSanitario2.setTitulo(sanitarioCategoria.getDescripcion());
			listFiltroMaestro.add(headerSanitario2);
            // Example: given categories A (id 1) and B (id 2), and specialities x and z in A and y
            // in B, the master list becomes [header A, x, z, header B, y].
            listFiltroMaestro.addAll(getEspecialidadPorCateogiraId(sanitarioCategoria.getId()));
		}

		// Stops at the first matching speciality. In the example above, an idEspecialidad equal to
		// z's id gives position 2.
		for (FiltroEspecialidad filtro : listFiltroMaestro) {
			if (filtro instanceof FiltroCuerpoEspecialidad) {
				FiltroCuerpoEspecialidad filtroCuerpo = (FiltroCuerpoEspecialidad) filtro;
				if (filtroCuerpo.getSanitarioEspecialidad().getId() == idEspecialidad) {
					posicionOpcionSeleccionada = listFiltroMaestro.indexOf(filtro);
					break;
				}

			}
		}
		// Filtering works on this copy, which keeps the master list intact for restoring later.
		listFiltro.addAll(listFiltroMaestro);
		adaptador = new AdaptadorFiltroEspecialidades(getActivity(), 0, listFiltro, adaptadoParaMapa);

        // In map mode the adapter receives the listener for its checkboxes and the preselected
        // row. Otherwise a row-click listener is installed.
        if(adaptadoParaMapa) {
            adaptador.setEscuchadorParaCheckBox(escuchador);
            // Marca como seleccionada la especialidad indicada
            adaptador.setPosicionSeleccionada(posicionOpcionSeleccionada);
        }
        else{
            lvFiltro.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (listFiltro.get(position) instanceof FiltroCuerpoEspecialidad) {
                        FiltroCuerpoEspecialidad especialidadFiltro = (FiltroCuerpoEspecialidad) listFiltro.get(position);

                        escuchador.onFiltroClicSanitario(especialidadFiltro.getSanitarioEspecialidad().getId());

                    }
                }

            });
        }




		// This listener is set in both modes and replaces the one set above. As a result, a click
		// on a speciality row always reports its id.
		lvFiltro.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Header rows fail this check, so clicks on them do nothing.
				if (listFiltro.get(position) instanceof FiltroCuerpoEspecialidad) {
					FiltroCuerpoEspecialidad especialidadFiltro = (FiltroCuerpoEspecialidad) listFiltro.get(position);

						escuchador.onFiltroClicSanitario(especialidadFiltro.getSanitarioEspecialidad().getId());

				}
			}

		});

		lvFiltro.setAdapter(adaptador);
	}

	/**
	 * Butter Knife calls this on every edit. Empty text restores the full list, headers included.
	 * Any other text keeps only the speciality rows whose description contains it, ignoring case,
	 * and drops all headers. For example, "card" keeps a row described as "Cardiología".
	 */
	@OnTextChanged(R.id.etTextoFiltro)
	protected void enTextoFiltroCambiado(CharSequence text) {
		listFiltro.clear();
		txtSinResultados.setVisibility(View.GONE);
		if ((text == null) || text.length() == 0) {
            listFiltro.addAll(listFiltroMaestro);
		}
		else {
			for (FiltroEspecialidad filtro : listFiltroMaestro) {
				if(filtro instanceof FiltroCuerpoEspecialidad){

					// Both sides are lowercased with the default locale before the substring
					// check.
					if (filtro.getDescripcion().toLowerCase().contains(text.toString().toLowerCase())) {
						listFiltro.add(filtro);
					}

				}
			}
			// The no-results placeholder can appear only in the non-empty branch, since it is
			// hidden again at the start of every call.
			if (listFiltro.size() == 0) {
				txtSinResultados.setVisibility(View.VISIBLE);
			}
		}
		adaptador.notifyDataSetChanged();
	}

	/**
	 * Factory that stores the listener, the map mode and the preselected speciality id before the
	 * view is built.
	 */
	public static Fragment nuevaInstancia(EscuchadorDeClicks clicks, long idEspecialidad, boolean adaptadoMapa) {
		FiltroEspecialidadFragment fragmento = new FiltroEspecialidadFragment();
		fragmento.setEscuchador(clicks);
		fragmento.setAdaptadorParaMapa(adaptadoMapa);
		fragmento.setIdEspecialidad(idEspecialidad);
		return fragmento;
	}

	public void setEscuchador(EscuchadorDeClicks clicks) {
		this.escuchador = clicks;
	}

	public void setAdaptadorParaMapa(boolean mapa) {
		adaptadoParaMapa = mapa;
	}

	public boolean getAdaptadoParaMapa() {
		return adaptadoParaMapa;
	}

	public void setIdEspecialidad(long idEspecialidad) {
		this.idEspecialidad = idEspecialidad;
	}

	/**
	 * Scans all specialities once per category and keeps, in source order, those whose category id
	 * matches. A category with no specialities yields an empty list, so its header appears alone.
	 */
	private List<FiltroCuerpoEspecialidad> getEspecialidadPorCateogiraId(long categoriaSanitariaId) {
		List<SanitarioEspecialidad> cat = App.globales(getActivity()).managerSalud().getEspecialidadesSanitarias();
		List<FiltroCuerpoEspecialidad> listFiltroEspecialidades = new ArrayList<>();
		FiltroCuerpoEspecialidad especialidadFiltro;
		for (SanitarioEspecialidad sanitario : cat) {
			if (sanitario.getSanitarioCategoria().getId() == categoriaSanitariaId) {
				especialidadFiltro = new FiltroCuerpoEspecialidad();
				especialidadFiltro.setSanitarioEspecialidad(sanitario);
				listFiltroEspecialidades.add(especialidadFiltro);
			}
		}
		return listFiltroEspecialidades;
	}
}
