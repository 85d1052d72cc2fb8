/*
 * Shows the detail screen for one point of interest: a list of detail rows and actions, and a map
 * with a single marker. The point arrives as a Parcelable argument through newInstance and is read
 * back in onCreate. For the medical-directory type, onCreateView replaces it with the first point
 * returned by a search service before building the adapter. The action closures and onMapReady
 * read the puntoInteres field at call time, so they see the reloaded point. The map is requested
 * asynchronously after the list is set up, and activity results go to AccionesHelper first.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaClusterCombo;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaClusterProfesionalesSanitarios;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.PuntosInteres;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioProfesional;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorDetallesPuntoInteres;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class PuntoInteresDetalleFragment extends Fragment implements OnMapReadyCallback {
	/**
	 * Taken from the app globals in onCreate; onCreateView needs it for the reload, so it must be
	 * set before the view is created.
	 */
	private AdaptadorServicio adaptadorServicio;


	/**
	 * newInstance writes and onCreate reads the point under this same key.
	 */
	private interface Arg {
		String PuntoInteres = "punto-de-interes";
	}


	@BindView(R.id.detalles) RecyclerView detalles;
	/**
	 * One instance serves every action and onActivityResult, so a result started by an action
	 * returns to the same helper.
	 */
	private final AccionesHelper accionesHelper = new AccionesHelper();
	private MGSPuntoInteres puntoInteres;

	public MGSPuntoInteres getPuntoInteres() {
		return puntoInteres;
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		// When there is no point or it has no position, the map keeps no marker and the camera is
		// not moved.
		final LatLng latLng = puntoInteres != null ? puntoInteres.getPosition() : null;
		if (latLng == null) {
			return;
		}

		// The pin icon comes from PuntosInteres.pinPosicionMapa for this point, so it reflects the
		// reloaded point when a reload happened.
		googleMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromResource(PuntosInteres.pinPosicionMapa(puntoInteres)))
				.position(latLng)
				.anchor(0.5f, 1));

		// The camera jumps straight to the point at zoom 13, without animation.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
	}

	public static PuntoInteresDetalleFragment newInstance(final MGSPuntoInteres puntoInteres) {
		Bundle args = new Bundle();
		args.putParcelable(Arg.PuntoInteres, puntoInteres);
		PuntoInteresDetalleFragment fragment = new PuntoInteresDetalleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null, so the fragment has to be created through newInstance.
		puntoInteres = getArguments().getParcelable(Arg.PuntoInteres);
		adaptadorServicio = App.globales(this.getActivity()).adaptadorServicio();


	}



	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {
		final View inflate = inflater.inflate(R.layout.fragmento_detalle_punto_interes, container, false);
		ButterKnife.bind(this, inflate);

		// Type 3 points are cast to SanitarioProfesional and reloaded in full.
		// The request runs on the io scheduler (Android refuses network on the main thread);
		// toBlocking().first() waits on the calling thread for the first response.
		if (puntoInteres.getTipo() == MGSPuntoInteres.CUADRO_MEDICO) {
			try {
				PeticionBase.Builder peticionSanitarios = FactoriaPeticion.peticionSanitarios();
				peticionSanitarios.ponEntero("id", puntoInteres.getId());
				// numDomicilio exists only on SanitarioProfesional, hence the cast; a failed cast
				// or a failed request ends in the catch below.
				peticionSanitarios.ponEntero("numDomicilio", ((SanitarioProfesional) puntoInteres).getNumDomicilio());
				RespuestaClusterCombo<RespuestaClusterProfesionalesSanitarios> profesionalesSanitariosRespuestaClusterCombo = adaptadorServicio.buscarProfesionalesSanitarios(peticionSanitarios.build()).subscribeOn(Schedulers.io()).toBlocking().first();
				// The point is replaced only when the first cluster holds at least one non-null
				// point; an empty result keeps the point from the arguments.
				if (profesionalesSanitariosRespuestaClusterCombo.getPuntos().size() > 0) {
					if (profesionalesSanitariosRespuestaClusterCombo.getPuntos().get(0).puntosDeInteres().size() > 0) {
						if (profesionalesSanitariosRespuestaClusterCombo.getPuntos().get(0).puntosDeInteres().get(0) != null) {
							puntoInteres = profesionalesSanitariosRespuestaClusterCombo.getPuntos().get(0).puntosDeInteres().get(0);
						}

					}
				}
			} catch (Exception e) {
				// The hosting activity is asked to finish, and the method still goes on to build
				// the list and map with the original point.
				this.getActivity().finish();
			}
		}
		// Built after the possible reload so the adapter and every action receive the final point.
		AdaptadorDetallesPuntoInteres adapter = new AdaptadorDetallesPuntoInteres(this.getActivity(), puntoInteres, configuraAcciones());
		detalles.setAdapter(adapter);
		detalles.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		detalles.addItemDecoration(new AdaptadorDetallesPuntoInteres.DecoradorExtraEspacioSeccion(getActivity(), adapter));

		//noinspection ConstantConditions
		final FragmentManager childFragmentManager = getChildFragmentManager();
		// The map lives in a child fragment; reusing one already registered under R.id.map avoids
		// adding a second map when the view is recreated.
		SupportMapFragment mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map);
		if (null == mapFragment) {
			mapFragment= new SupportMapFragment();
			childFragmentManager.beginTransaction().replace(R.id.map, mapFragment).commit();
		}
		// onMapReady on this fragment is called back later; nothing is drawn on the map before
		// that.
		mapFragment.getMapAsync(this);

		return inflate;
	}

	/**
	 * Builds the actions in display order: directions, view on map, call, add contact, share. The
	 * call action is added only when the point has at least one phone. Each titulo and ejecuta
	 * reads puntoInteres when it runs.
	 */
	private List<? extends PuntosInteres.DetalleAccion> configuraAcciones() {
		final ArrayList<PuntosInteres.DetalleAccion> puntosInteresDetalleAccions = new ArrayList<>();
		puntosInteresDetalleAccions.add(new PuntosInteres.DetalleAccion() {
					@Override public CharSequence titulo() {
						return PuntosInteres.accionComoLlegar(getResources(), puntoInteres);
					}

					@Override public void ejecuta() {
						accionesHelper.comoLlegar(PuntoInteresDetalleFragment.this, puntoInteres);
					}
				});
		puntosInteresDetalleAccions.add(new PuntosInteres.DetalleAccion() {
			@Override public CharSequence titulo() {
				return PuntosInteres.accionVerMapa(getResources(), puntoInteres);
			}

			@Override public void ejecuta() {
				accionesHelper.verMapa(PuntoInteresDetalleFragment.this, puntoInteres);
			}
		});
		// getTelefonos() must not return null; an empty array simply leaves out the call action.
		if (puntoInteres.getTelefonos().length != 0) {
			puntosInteresDetalleAccions.add(new PuntosInteres.DetalleAccion() {
				@Override public CharSequence titulo() {
					return PuntosInteres.accionLLamar(getResources(), puntoInteres);
				}

				@Override public void ejecuta() {
					accionesHelper.llamar(PuntoInteresDetalleFragment.this, puntoInteres);
				}
			});
		}

		puntosInteresDetalleAccions.add(new PuntosInteres.DetalleAccion() {
			@Override public CharSequence titulo() {
				return PuntosInteres.accionContacto(getResources(), puntoInteres);
			}

			@Override public void ejecuta() {
				accionesHelper.anadirContacto(PuntoInteresDetalleFragment.this, puntoInteres);
			}
		});

		puntosInteresDetalleAccions.add(new PuntosInteres.DetalleAccion() {
			@Override public CharSequence titulo() {
				return PuntosInteres.accionCompartir(getResources(), puntoInteres);
			}

			@Override public void ejecuta() {
				accionesHelper.compartir(PuntoInteresDetalleFragment.this, puntoInteres);
			}
		});

		return puntosInteresDetalleAccions;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// accionesHelper returns true when it handled the request; only results it did not handle
		// reach the base class.
		if (! accionesHelper.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
