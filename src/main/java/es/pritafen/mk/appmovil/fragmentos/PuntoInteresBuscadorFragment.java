/*
 * Runs a search screen for points of interest (offices, workshops or the medical directory, chosen
 * by the type argument) and lists the results. A search starts when the keyboard's Go action is
 * pressed, when the keyboard is closed, or when a specialty is picked. It reads the text fields
 * into loader arguments, restarts loader 1 and flattens the returned clusters into a list for the
 * adapter. The device position is fetched once to fill in distances, and loader 0 loads the
 * favorites for the same type. Tapping a point either goes to an attached ClienteDeclararSiniestro
 * or opens the detail screen.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.inqbarna.commonwidgets.KbCloseDetectEditText;
import com.inqbarna.commonwidgets.KbClosedListener;
import com.inqbarna.iqloaders.IQProvider;
import com.inqbarna.iqlocation.LocationHelper;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.FiltroEspecialidadActivity;
import es.pritafen.mk.appmovil.actividades.PuntoInteresDetalleActivity;
import es.pritafen.mk.appmovil.datos.FavoritosManager;
import es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader;
import es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader.ConstructorArgumentos;
import es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader.TipoCarga;
import es.pritafen.mk.appmovil.datos.cargadores.ResultadosCluster;
import es.pritafen.mk.appmovil.datos.modelo.MGSCluster;
import es.pritafen.mk.appmovil.datos.modelo.MGSFavorito;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioEspecialidad;
import es.pritafen.mk.appmovil.ui.EscuchadorClicPuntoInteres;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorPuntoInteres;
import es.pritafen.mk.appmovil.utils.AdjuntableDesdeDeclaracion;
import es.pritafen.mk.appmovil.utils.ClienteDeclararSiniestro;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscription;

public class PuntoInteresBuscadorFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<IQProvider<ResultadosCluster>>,
        AdjuntableDesdeDeclaracion {

    /**
     * Bundle key under which latLng is saved in onSaveInstanceState and read back in onCreate.
     */
    public static final String ARG_POSICION = "posicion";

    /**
     * Argument key for the point type; nuevaInstancia writes it and onCreateView reads it.
     */
    private static final String CLAVE_TIPO = "claveTipo";
    /**
     * Device position, or null until a non-null fix arrives or a saved one is restored. While
     * null, no distances are computed.
     */
    private LatLng latLng;
    /**
     * Kept so that onDestroyView can unsubscribe from the location stream.
     */
    private Subscription suscripcionPosicion;
    /**
     * Specialty id passed to the filter screen so it can preselect it; -1 means none chosen yet.
     */
    private long idEspecialidad = -1;
    /**
     * When non-null, a tapped point is handed to this client instead of opening the detail screen.
     * It may be set before the view and adapter exist.
     */
    private ClienteDeclararSiniestro cds = null;

    @BindView(R.id.linear_layout_especialidad)
    LinearLayout linearLayoutEspecialidad;
    @BindView(R.id.listViewPOI)
    RecyclerView lista;

    @BindView(R.id.grupo_buscar_por_direccion)
    View grupoBuscarDireccion;
    @BindView(R.id.buscar_nombre)
    KbCloseDetectEditText buscarNombre;
    @BindView(R.id.buscar_poblacion)
    KbCloseDetectEditText buscarPoblacion;
    @BindView(R.id.buscar_provincia)
    KbCloseDetectEditText buscarProvincia;
    @BindView(R.id.buscar_direccion)
    KbCloseDetectEditText buscarDireccion;

    @BindView(R.id.buscar_cp)
    KbCloseDetectEditText buscarCP;
    /**
     * Shows the chosen specialty's description, and its tag holds the specialty id as a Long; a
     * null tag means the search has no specialty filter.
     */
    @BindView(R.id.buscar_especialidad)
    TextView buscarEspecialidad;

    /**
     * Filled by the injection call in onCreateView, before the location request uses it.
     */
    @Inject
    LocationHelper locationHelper;
    @Inject
    FavoritosManager favoritosManager;

    @BindView(R.id.borrar_nombre)
    View borrarNombre;
    @BindView(R.id.borrar_poblacion)
    View borrarPoblacion;
    @BindView(R.id.borrar_provincia)
    View borrarProvincia;
    @BindView(R.id.borrar_direccion)
    View borrarDireccion;
    @BindView(R.id.borrar_cp)
    View borrarCP;
    @BindView(R.id.borrar_especialidad)
    View borrarEspecialidad;
    /**
     * Always shown opposite to the result list: one is visible while the other is gone.
     */
    @BindView(R.id.indicador_progreso)
    View progreso;

    private void muestraProgreso() {
        progreso.setVisibility(View.VISIBLE);
        lista.setVisibility(View.GONE);
    }

    private void ocultaProgreso() {
        progreso.setVisibility(View.GONE);
        lista.setVisibility(View.VISIBLE);
    }

    /**
     * Point type read from the arguments in onCreateView; it selects the load type and whether the
     * medical-directory fields and checks apply.
     */
    private int tipo;

    /**
     * Creates the fragment with its type in the arguments; onCreateView reads them with
     * getArguments(), so the fragment must be created with arguments that include this key.
     */
    public static PuntoInteresBuscadorFragment nuevaInstancia(int tipo) {
        PuntoInteresBuscadorFragment f = new PuntoInteresBuscadorFragment();
        Bundle args = new Bundle();
        args.putInt(CLAVE_TIPO, tipo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the position here makes onCreateView skip the new location request.
        if (savedInstanceState != null) {
            latLng = savedInstanceState.getParcelable(ARG_POSICION);
        }
    }

    /**
     * Created in onCreateView, so it is null before then; adjuntarClienteDeclararSiniestro checks
     * for that.
     */
    AdaptadorPuntoInteres adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_POSICION, latLng);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_punto_interes_buscador, container, false);
        // Injection has to come before the location request below and before the favorites loader
        // uses favoritosManager.
        App.injector(getActivity()).injecta(this);
        ButterKnife.bind(this, v);

        adapter = new AdaptadorPuntoInteres(getActivity());
        adapter.setEscuchadorClicPuntoInteres(new EscuchadorClicPuntoInteres() {
            @Override
            public void CuandoPuntoInteresClicado(MGSPuntoInteres p) {
                enlacePuntoInteres(p);
            }
        });
        lista.setLayoutManager(new LinearLayoutManager(getActivity()));
        lista.setAdapter(adapter);

        // Passes on a client that may have been attached before the view existed; later attaches
        // go through adjuntarClienteDeclararSiniestro.
        adapter.adjuntarClienteDeclararSiniestro(cds);
        // Read here so tipo is set before onViewCreated and the loader callbacks use it.
        tipo = getArguments().getInt(CLAVE_TIPO);


        // Only the Go action starts a search; returning false leaves the editor's default handling
        // in place.
        final TextView.OnEditorActionListener listenerEditor = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    hazBusqueda();
                }
                return false;
            }
        };

        // Only onTextChanged does work: on every keystroke in any field it updates the clear
        // buttons of all five text fields.
        final TextWatcher watcherTexto = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCamposTextoVacios();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Closing the keyboard on a field starts a search. The address field gets only this
        // listener, not the Go action listener.
        final KbClosedListener listenerKb = new KbClosedListener() {
            @Override
            public void onKbClosed(EditText view) {
                hazBusqueda();
            }
        };

        buscarNombre.setOnEditorActionListener(listenerEditor);
        buscarPoblacion.setOnEditorActionListener(listenerEditor);
        buscarProvincia.setOnEditorActionListener(listenerEditor);
        buscarCP.setOnEditorActionListener(listenerEditor);
        buscarNombre.setKbClosedListener(listenerKb);
        buscarPoblacion.setKbClosedListener(listenerKb);
        buscarProvincia.setKbClosedListener(listenerKb);
        buscarDireccion.setKbClosedListener(listenerKb);
        buscarCP.setKbClosedListener(listenerKb);

        buscarNombre.addTextChangedListener(watcherTexto);
        buscarPoblacion.addTextChangedListener(watcherTexto);
        buscarDireccion.addTextChangedListener(watcherTexto);
        buscarProvincia.addTextChangedListener(watcherTexto);
        buscarCP.addTextChangedListener(watcherTexto);

        // Requests a position only when none was restored from saved state.
        if (latLng == null) {
            suscripcionPosicion = locationHelper
                    .getLocation()
                    .first(new Func1<Location, Boolean>() {
                        @Override
                        public Boolean call(Location location) {
                            return location != null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Location>() {
                        @Override
                        public void call(Location location) {
                            latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            // Refreshes distances for any results already shown; results that load
                            // later get distances in datosRecibidos.
                            cuandoPosicionActualizada();

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("MGS", "Error actualizando posicion GPS", throwable);
                        }
                    }, new Action0() {
                        @Override
                        public void call() {

                        }
                    });
        }

        return v;
    }

    /**
     * Does nothing while no position is known.
     */
    private void cuandoPosicionActualizada() {
        if (latLng != null) {
            adapter.actualizaDistancias(latLng);
        }
    }

    /**
     * Prefers the attached client over the detail screen, so the same list can serve both the
     * declaration flow and plain browsing.
     */
    private void enlacePuntoInteres(MGSPuntoInteres p) {
        if (cds != null) {
            cds.puntoInteresApretado(p);
        } else {
            startActivity(PuntoInteresDetalleActivity.getCallingIntent(getActivity(), p));
        }
    }

    /**
     * Shows each field's clear button only while that field holds text. The specialty's clear
     * button is handled in its own methods instead.
     */
    private void checkCamposTextoVacios() {
        if (buscarNombre.getText().toString().isEmpty()) {
            borrarNombre.setVisibility(View.GONE);
        } else {
            borrarNombre.setVisibility(View.VISIBLE);
        }

        if (buscarPoblacion.getText().toString().isEmpty()) {
            borrarPoblacion.setVisibility(View.GONE);
        } else {
            borrarPoblacion.setVisibility(View.VISIBLE);
        }

        if (buscarProvincia.getText().toString().isEmpty()) {
            borrarProvincia.setVisibility(View.GONE);
        } else {
            borrarProvincia.setVisibility(View.VISIBLE);
        }

        if (buscarDireccion.getText().toString().isEmpty()) {
            borrarDireccion.setVisibility(View.GONE);
        } else {
            borrarDireccion.setVisibility(View.VISIBLE);
        }
        if (buscarCP.getText().toString().isEmpty()) {
            borrarCP.setVisibility(View.GONE);
        } else {
            borrarCP.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loader 0 is for favorites and the search uses loader 1, so both can run side by side.
        // initLoader reuses an existing loader with the same id after the view is recreated.
        getLoaderManager().initLoader(0, null, callbackFavs);

        // The specialty and address rows become visible only for the medical directory; for other
        // types they keep the layout's visibility.
        if (getTipo() == MGSPuntoInteres.CUADRO_MEDICO) {
            linearLayoutEspecialidad.setVisibility(View.VISIBLE);
            grupoBuscarDireccion.setVisibility(View.VISIBLE);
        }
    }


    /**
     * May be called before or after the view exists. If the adapter is not built yet, onCreateView
     * passes cds on when it creates it.
     */
    @Override
    public void adjuntarClienteDeclararSiniestro(ClienteDeclararSiniestro cliente) {
        cds = cliente;
        if (adapter != null) {
            adapter.adjuntarClienteDeclararSiniestro(cds);
        }
    }


    /**
     * Called through restartLoader in hazBusqueda. It builds the query from the fields' contents
     * at that moment and shows the progress indicator, which onLoadFinished hides again.
     */
    @Override
    public Loader<IQProvider<ResultadosCluster>> onCreateLoader(int id, Bundle args) {

        muestraProgreso();
        ConstructorArgumentos args1;
        // OFICINA loads offices and TALLER loads workshops; any other type, including the medical
        // directory, loads sanitarios.
        if (tipo == MGSPuntoInteres.OFICINA) {
            args1 = new ConstructorArgumentos(TipoCarga.CargaOficinas);
        } else if (tipo == MGSPuntoInteres.TALLER) {
            args1 = new ConstructorArgumentos(TipoCarga.CargaTalleres);
        } else {
            args1 = new ConstructorArgumentos(TipoCarga.CargaSanitarios);
        }

        final String nombre = buscarNombre.getText().toString();
        // matches("") is true only for the empty string. A name of "  " still passes and is
        // trimmed to "" before being added.
        if (!nombre.matches("")) {
            args1.conNombre(nombre.trim());
        }

        // The cast relies on the tag having been stored as a Long, as done in onActivityResult.
        if (buscarEspecialidad.getTag() != null) {
            Long id2 = (Long) buscarEspecialidad.getTag();
            args1.conEspecialidad(id2);
        }

        final String poblacion = buscarPoblacion.getText().toString();
        if (!poblacion.matches("")) {
            args1.conPoblacion(poblacion.trim());
        }

        final String provincia = buscarProvincia.getText().toString();
        if (!provincia.matches("")) {
            args1.conProvincia(provincia.trim());
        }

        final String cp = buscarCP.getText().toString();
        if (!cp.matches("")) {
            args1.conCodigoPostal(cp.trim());
        }

        final String texto = buscarDireccion.getText().toString();
        // For a non-null string TextUtils.isEmpty gives the same result as the matches("") checks
        // above.
        if (!TextUtils.isEmpty(texto)) {
            args1.conDireccion(texto.trim());
        }

        return new PuntosInteresLoader(getActivity(), args1.construye());
    }

    @Override
    public void onLoadFinished(Loader<IQProvider<ResultadosCluster>> loader, IQProvider<ResultadosCluster> data) {
        datosRecibidos(data);
        ocultaProgreso();
    }

    /**
     * Turns a load result into list content. A non-empty message is shown as a long toast, the
     * clusters are flattened into one list of points, and distances are added when a position is
     * known. A null cluster list, an empty point list, or any throwable (including one from get())
     * ends with the no-results text.
     */
    private void datosRecibidos(IQProvider<ResultadosCluster> iqdata) {
        try {
            if (!iqdata.get().getMensaje().isEmpty()) {
                Toast.makeText(getActivity(), iqdata.get().getMensaje(), Toast.LENGTH_LONG).show();
            }

            final List<? extends MGSCluster> clusters = iqdata.get().getClusters();
            if (clusters != null) {
                final List<MGSPuntoInteres> puntos = new ArrayList<>();
                for (MGSCluster c : clusters) {
                    puntos.addAll(c.puntosDeInteres());
                }
                // computeDistanceBetween returns metres, so each point's distance is set in metres
                // before the list goes to the adapter.
                if (latLng != null) {
                    for (MGSPuntoInteres p : puntos) {
                        final double dis = SphericalUtil.computeDistanceBetween(p.getPosition(), latLng);
                        p.setDistancia(dis);
                    }
                }
                if (puntos.size() > 0) {
                    adapter.setLista(puntos, true);
                } else {
                    adapter.setTextoSiVacio(R.string.localizaciones_buscar_sin_resultados, true);
                }
            } else {
                adapter.setTextoSiVacio(R.string.localizaciones_buscar_sin_resultados, true);
            }

        } catch (Throwable t) {
            Log.e("MGS", "Error cargando datos", t);
            adapter.setTextoSiVacio(R.string.localizaciones_buscar_sin_resultados, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<IQProvider<ResultadosCluster>> loader) {

    }

    /**
     * Hides the keyboard, checks the fields for the medical directory, and then reruns the search
     * loader. When a check fails, the list shows that check's message and no load starts.
     */
    private void hazBusqueda() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any field's window token would work, since all the fields share the fragment's window.
        imm.hideSoftInputFromWindow(buscarNombre.getWindowToken(), 0);

        // For the medical directory, a non-empty address or name must be 5 to 60 characters long.
        // For example, the 3-character "Sol" is rejected with the address message.
        if (getTipo() == MGSPuntoInteres.CUADRO_MEDICO) {
            if (!TextUtils.isEmpty(buscarDireccion.getText().toString())) {
                if (buscarDireccion.getText().toString().length() < 5 || buscarDireccion.getText().toString().length() > 60) {
                    adapter.setTextoSiVacio(R.string.buscador_error_direccion);
                    return;
                }
            }

            if (!TextUtils.isEmpty(buscarNombre.getText().toString())) {
                if (buscarNombre.getText().length() < 5 || buscarNombre.getText().toString().length() > 60) {
                    adapter.setTextoSiVacio(R.string.buscador_error_nombre);
                    return;
                }
            }

            // A town without a province is rejected; a province alone, or both together, is
            // allowed.
            if (!buscarPoblacion.getText().toString().isEmpty() && buscarProvincia.getText().toString().isEmpty()) {
                adapter.setTextoSiVacio(R.string.cuadro_medico_validacion_poblacion_texto);
                return;
            }
        }

        try {
            // restartLoader drops the previous search loader with id 1 and calls onCreateLoader
            // again, so the new fields are read.
            getLoaderManager().restartLoader(1, null, PuntoInteresBuscadorFragment.this);
        } catch (Exception e) {
            adapter.setTextoSiVacio(R.string.localizaciones_buscar_sin_resultados);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a pending location request from reaching a fragment whose view has been destroyed.
        if (suscripcionPosicion != null) {
            suscripcionPosicion.unsubscribe();
            suscripcionPosicion = null;
        }
        super.onDestroyView();
    }

    public int getTipo() {
        return tipo;
    }

    /**
     * Uses a separate callbacks object, because the fragment itself implements the callbacks for
     * the cluster search loader type. It loads the favorites for the current tipo.
     */
    LoaderCallbacks<IQProvider<List<MGSFavorito>>> callbackFavs = new LoaderCallbacks<IQProvider<List<MGSFavorito>>>() {
        @Override
        public Loader<IQProvider<List<MGSFavorito>>> onCreateLoader(int id, Bundle args) {
            return favoritosManager.cargadorFavoritos(getActivity(), tipo);
        }

        @Override
        public void onLoadFinished(Loader<IQProvider<List<MGSFavorito>>> loader, IQProvider<List<MGSFavorito>> data) {
            try {
                // A failed favorites load is only logged, and the adapter keeps whatever favorites
                // it had.
                final List<MGSFavorito> favoritos = data.get();
                ponFavoritos(favoritos);
            } catch (Throwable t) {
                Log.e("MGS", "Error cargando favoritos", t);
            }
        }

        @Override
        public void onLoaderReset(Loader<IQProvider<List<MGSFavorito>>> loader) {

        }
    };

    /**
     * Hands the adapter a new ArrayList holding the loaded favorites.
     */
    private void ponFavoritos(List<MGSFavorito> data) {
        adapter.ponFavoritos(new ArrayList<>(data));
    }

    /**
     * Setting empty text fires the watcher, which hides this button again; clearing a field does
     * not start a search.
     */
    @OnClick(R.id.borrar_nombre)
    void borrarNombre() {
        buscarNombre.setText("");

    }

    @OnClick(R.id.borrar_poblacion)
    void borrarPoblacion() {
        buscarPoblacion.setText("");
    }

    @OnClick(R.id.borrar_provincia)
    void borrarProvincia() {
        buscarProvincia.setText("");
    }

    @OnClick(R.id.borrar_direccion)
    void borrarDireccion() {
        buscarDireccion.setText("");
    }

    @OnClick(R.id.borrar_cp)
    void borrarCP() {
        buscarCP.setText("");
    }

    /**
     * Both the text and its icon open the specialty filter, preselecting idEspecialidad. The
     * choice comes back through onActivityResult.
     */
    @OnClick({R.id.buscar_especialidad, R.id.img_click_especialidad})
    void buscarPorEspecialidad() {
        Intent i = FiltroEspecialidadActivity.getCallingIntent(getActivity(), idEspecialidad, true);
        startActivityForResult(i, PuntoInteresMapaFragment.REQUEST_FILTRO_ESPECIALIDAD);
    }

    /**
     * Removes the specialty filter by clearing the tag that onCreateLoader reads; no new search
     * starts.
     */
    @OnClick(R.id.borrar_especialidad)
    void borrarEspecialdiad() {
        buscarEspecialidad.setText("");
        buscarEspecialidad.setTag(null);
        borrarEspecialidad.setVisibility(View.GONE);

    }

    /**
     * Handles the specialty filter's answer. A missing id ends early; otherwise the specialty is
     * looked up, shown and stored as a Long in the tag, and a search runs at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PuntoInteresMapaFragment.REQUEST_FILTRO_ESPECIALIDAD && resultCode == PuntoInteresMapaFragment.RESPONSE_FILTRO_ESPECIALIDAD) {

            idEspecialidad = data.getLongExtra("TIPO_ESPECIALIDAD", -1);
            if (idEspecialidad == -1) {
                return;
            }

            SanitarioEspecialidad especialidad = App
                    .globales(getActivity())
                    .managerSalud()
                    .getEspecialiadSanitarioPorId(idEspecialidad);

            // Clears any error shown on the specialty field before showing the new choice.
            buscarEspecialidad.setError(null);
            buscarEspecialidad.setText(especialidad.getDescripcion());
            buscarEspecialidad.setTag(especialidad.getId());
            borrarEspecialidad.setVisibility(View.VISIBLE);

            hazBusqueda();
        }
    }

}
