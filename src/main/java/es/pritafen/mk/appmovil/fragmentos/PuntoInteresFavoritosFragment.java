/*
 * Lists the user's saved points of one type and opens the one that is tapped. The type comes from
 * the argument bundle, and a loader from FavoritosManager delivers the points. Each point is
 * marked as a favourite and given a distance when a location is already known, then passed to the
 * adapter. In each onStart the location is requested until a first fix arrives, and onStop
 * unsubscribes. A tap hands the point to an attached ClienteDeclararSiniestro if there is one, or
 * otherwise starts the detail activity.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.location.Location;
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

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.inqbarna.iqloaders.IQProvider;
import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.PuntoInteresDetalleActivity;
import es.pritafen.mk.appmovil.datos.FavoritosManager;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.ui.EscuchadorClicPuntoInteres;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorPuntoInteres;
import es.pritafen.mk.appmovil.utils.AdjuntableDesdeDeclaracion;
import es.pritafen.mk.appmovil.utils.ClienteDeclararSiniestro;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class PuntoInteresFavoritosFragment extends Fragment implements AdjuntableDesdeDeclaracion {
	/**
	 * nuevaInstancia and onCreateView use this same bundle key.
	 */
	private static final String CLAVE_TIPO = "claveTipo";
	private int tipo;
	@Inject FavoritosManager favoritosManager;
	@BindView(R.id.listViewPOIMapa) RecyclerView lista;
	ArrayList<MGSPuntoInteres> listaPuntos;
	private AdaptadorPuntoInteres adapter;
	@Inject LocationHelper localizacion;
	private Subscription suscripcion;
	private LatLng latLng;
	/**
	 * May be attached before or after the view exists; it is kept here so onCreateView can pass it
	 * to the adapter it creates.
	 */
	private ClienteDeclararSiniestro cds = null;

	public static PuntoInteresFavoritosFragment nuevaInstancia(int tipo) {
		PuntoInteresFavoritosFragment mapaFragment = new PuntoInteresFavoritosFragment();
		Bundle args = new Bundle();
		args.putInt(CLAVE_TIPO, tipo);
		mapaFragment.setArguments(args);
		return mapaFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// tipo is read here rather than in onCreate, so getTipo returns 0 until the view has been
		// created.
		tipo = getArguments().getInt(CLAVE_TIPO);
		final View vista = inflater.inflate(R.layout.fragment_favoritos, container, false);
		ButterKnife.bind(this,vista);
		// Injection runs before initLoader because onCreateLoader uses favoritosManager.
		App.injector(this.getActivity()).injecta(this);

		// Loader id 0; if a loader with that id already exists, its result is delivered again
		// instead of a new loader being created.
		getLoaderManager().initLoader(0, null, callbacks);

		adapter = new AdaptadorPuntoInteres(getActivity(), R.string.localizaciones_favoritos_sin_favoritos);
		adapter.adjuntarClienteDeclararSiniestro(cds);
		adapter.setEscuchadorClicPuntoInteres(new EscuchadorClicPuntoInteres() {
			@Override public void CuandoPuntoInteresClicado(final MGSPuntoInteres p) {
				// The distance is filled in on tap for the case where the location fix arrived
				// after the list was loaded.
				if (latLng != null) {
					p.setDistancia(SphericalUtil.computeDistanceBetween(latLng, p.getPosition()));
				}
				enlaceAPuntoInteresDetalle(p);
			}
		});
		lista.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		lista.setAdapter(adapter);




		return vista;
	}

	LoaderManager.LoaderCallbacks<IQProvider<List<MGSPuntoInteres>>> callbacks = new LoaderManager.LoaderCallbacks<IQProvider<List<MGSPuntoInteres>>>() {
		@Override public Loader<IQProvider<List<MGSPuntoInteres>>> onCreateLoader(final int i, final Bundle bundle) {
			// Relies on favoritosManager and tipo, both set in onCreateView before initLoader.
			return favoritosManager.cargadorPuntosFavoritos(getActivity(), tipo);
		}

		@Override
		public void onLoadFinished(Loader<IQProvider<List<MGSPuntoInteres>>> loader, IQProvider<List<MGSPuntoInteres>> data) {
			try {
				// Any failure from get or from processing the list is only logged, and the
				// displayed list stays as it was.
				datosRecibidos(data.get());

			}catch (Throwable t) {
				Log.e("MGS","Error cargando favoritos", t);
			}
		}

		@Override public void onLoaderReset(final Loader<IQProvider<List<MGSPuntoInteres>>> loader) {

		}
	};

	@Override
	public void adjuntarClienteDeclararSiniestro(ClienteDeclararSiniestro cds) {
		// Stored even when adapter is still null, so a later onCreateView passes it on.
		this.cds=cds;
		if (adapter!=null) {
			adapter.adjuntarClienteDeclararSiniestro(cds);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Once latLng is set, later starts skip the location request; the position is kept for the
		// fragment's lifetime.
		if (latLng == null) {
			suscripcion = localizacion.getLocation()
					.first(new Func1<Location, Boolean>() {
						@Override public Boolean call(final Location location) {
							return location != null;
						}
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Location>() {
						@Override public void call(final Location location) {
							posicionFijada(location);
						}
					}, new Action1<Throwable>() {
						@Override public void call(final Throwable throwable) {
							// Clearing suscripcion on error or completion lets onStop skip the
							// unsubscribe, and the next onStart asks again if no fix was obtained.
							suscripcion = null;
						}
					}, new Action0() {
						@Override public void call() {
							suscripcion = null;
						}
					});
		}
	}

	@Override
	public void onStop() {
		// Stops location updates while the fragment is stopped; onStart requests them again if no
		// position is set yet.
		if (suscripcion != null) {
			suscripcion.unsubscribe();
			suscripcion = null;
		}
		super.onStop();
	}

	public int getTipo() {
		return tipo;
	}

	private void posicionFijada(final Location location) {
		// Distances in the already loaded list are not recomputed here; only later taps use the
		// new position.
		latLng = new LatLng(location.getLatitude(), location.getLongitude());

	}

	private boolean hayPuntos() {
		return listaPuntos != null && !listaPuntos.isEmpty();
	}

	private void datosRecibidos(final List<? extends MGSPuntoInteres> datearios) {
		// The list is copied into a new ArrayList, but the point objects are shared and are
		// changed in place by the next call.
		listaPuntos = new ArrayList<>(datearios);
		modificaPuntosParaMostrar();
		adapter.setLista(listaPuntos, true);
	}

	private void modificaPuntosParaMostrar() {
		if (! hayPuntos()) {
			return;
		}

		// Every loaded point is flagged as a favourite, and when latLng is known it gets the
		// distance in metres from SphericalUtil.
		for (MGSPuntoInteres punto : listaPuntos) {
			punto.setFavorito(true);
			if (latLng != null) {
				punto.setDistancia(SphericalUtil.computeDistanceBetween(punto.getPosition(), latLng));
			}
		}
	}

	private void enlaceAPuntoInteresDetalle(final MGSPuntoInteres puntoInteres) {
		// When a ClienteDeclararSiniestro is attached, taps go to it and no activity is started.
		if (cds!=null) {
			cds.puntoInteresApretado(puntoInteres);
		}else{
			startActivity(PuntoInteresDetalleActivity.getCallingIntent(getActivity(), puntoInteres));
		}
	}
}
