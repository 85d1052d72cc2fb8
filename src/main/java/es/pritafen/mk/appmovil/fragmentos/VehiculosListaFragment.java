/*
 * Shows the vehicles in a RecyclerView fed by a loader from VehiculosManager, and opens
 * VehiculoAnadirActivity to add one or edit one. The manager is fetched in onCreate; views are
 * bound and the loader started in onViewCreated. Each finished load replaces the adapter's list
 * and toggles the empty placeholder. Selection goes through vehiculoSelecionado. While
 * ServicioAutoGuardian runs, the current vehicle is re-applied. While the trip service reports
 * state 1 or 3, a confirmation dialog is shown, and its answer comes back through onActivityResult
 * with the vehicle id in a Bundle.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.inqbarna.iqloaders.IQProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.VehiculoAnadirActivity;
import es.pritafen.mk.appmovil.ag.service.ServicioAutoGuardian;
import es.pritafen.mk.appmovil.ag.utils.Funciones;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorListaVehiculos;
import es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class VehiculosListaFragment extends Fragment implements
        AdaptadorListaVehiculos.EscuchadorDeClicks,
        LoaderManager.LoaderCallbacks<IQProvider<List<Vehiculo>>> {

    /**
     * Key under which the chosen vehicle id is put in the dialog's Bundle and read back from the
     * result Intent's extras.
     */
    public static final String TAG_VEHICULO_ID = "VEHICULO_ID";

    /**
     * Set in onCreate; onViewCreated starts the loader afterwards, and onCreateLoader and every
     * selection call depend on it being non-null.
     */
    private VehiculosManager manager;
    /**
     * A new adapter is built each time the view is created, so it only ever holds lists delivered
     * after that point.
     */
    private AdaptadorListaVehiculos adapter;

    @BindView(android.R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.btAnadirVehiculo)
    Button btAnadirVehiculo;

    @BindView(R.id.placeholder)
    TextView placeholder;

    public VehiculosListaFragment() {}

    public static VehiculosListaFragment newInstance() {
        return new VehiculosListaFragment();
    }

    // region ----------------- Lifecycle

    @OnClick(R.id.btAnadirVehiculo)
    void onClickAnadirVehiculo() {
        // -1 is passed where vehiculoClicado passes the clicked vehicle's id.
        Intent vehiculoIntent = VehiculoAnadirActivity.getCallingIntent(
                getActivity()
                , -1
                , true);
        startActivity(vehiculoIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App.get resolves the application through the activity, which is attached by the time
        // onCreate runs.
        manager = App.get(getActivity()).getComponenteGlobal().managerDeVehiculos();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_vehiculos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the recyclerView and placeholder fields are used below or in
        // onLoadFinished.
        ButterKnife.bind(this, view);

        adapter = new AdaptadorListaVehiculos();
        adapter.setListener( this );

        recyclerView.setLayoutManager( new LinearLayoutManager(getActivity()) );
        // Draws a 1-pixel gris_suave line between rows, with a left margin of 25 and a right
        // margin of 0.
        recyclerView.addItemDecoration( new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId( R.color.gris_suave )
                .size( 1 )
                .margin(25,0)
                .build());
        recyclerView.setAdapter( adapter );

        // Loader id 0 is the only one used; restartLoader in onActivityResult reuses it.
        // initLoader keeps an existing loader across configuration changes and delivers its last
        // data again.
        getLoaderManager().initLoader( 0, null, this );
    }

    // endregion

    @Override
    public void vehiculoClicado(long vehiculoId) {
        Intent vehiculoIntent = VehiculoAnadirActivity.getCallingIntent(
                getActivity()
                , vehiculoId
                , true);
        startActivity(vehiculoIntent);
    }

    @Override
    public void vehiculoSelecionado(final long vehiculoId){

        // El servicio de AG está corriendo
        if (Funciones.isServiceRunning(ServicioAutoGuardian.class, getActivity())){
            // getVehiculoSeleccionado() must return a vehicle here, or the re-selection below
            // fails before anything is subscribed.
            Toast.makeText(getContext(),
                    getString(R.string.vehiculo_no_modificable),
                    Toast.LENGTH_LONG).show();

            // Seguimos usando el mismo vehículo
            manager.nuevoVehiculoSeleccionado( manager.getVehiculoSeleccionado().getId() )
                    .observeOn( AndroidSchedulers.mainThread() )
                    .subscribe(v -> { }, Throwable::printStackTrace);
        }
        // El servicio de AG no está corriendo
        else{

            // Estado del servicio de viaje; en los estados 1 y 3 se pide confirmación
            int estado = ServicioTrackingViaje.consultaEstadoServicio();

            // Example: estado 2 applies the new id at once, and failures are only printed; estado
            // 1 or 3 shows the dialog and changes nothing until onActivityResult.
            if(estado != 1 && estado != 3){
                // Avisar
                manager.nuevoVehiculoSeleccionado(vehiculoId)
                        .observeOn( AndroidSchedulers.mainThread() )
                        .subscribe(v -> { }, Throwable::printStackTrace);
            }
            else{
                // Pedir confirmación
                Bundle bundleVehiculoId = new Bundle();
                // The id goes into the Bundle so it is still available when the dialog's answer
                // arrives, after this call has returned.
                bundleVehiculoId.putLong(TAG_VEHICULO_ID, vehiculoId);

                AlertaDialogFragment
                        .constructor()
                        .titulo(R.string.viajes_alerta_cambio_titulo)
                        .mensaje(R.string.viajes_alerta_cambio_mensaje)
                        .botonKo(R.string.posiciongps_pregunta_cancelar)
                        .botonOk(R.string.posiciongps_pregunta_aceptar)
                        .destino(this, Constantes.PETICION_CAMBIO_VEHICULO)
                        .cancelable(false)
                        .ponBundle(bundleVehiculoId)
                        .muestra(getFragmentManager());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PETICION_CAMBIO_VEHICULO results are handled, and only RESULT_OK or RESULT_CANCELED
        // act; any other result code is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        // Resultado de diálogo al modificar el vehículo mientras conduces
        if(requestCode == Constantes.PETICION_CAMBIO_VEHICULO){
            //Pulsado si
            if(resultCode == Activity.RESULT_OK){
                // Mantenemos el id del nuevo vehículo
                if(data.getExtras() != null && data.getExtras().containsKey(TAG_VEHICULO_ID)) {
                    // getLong would yield 0 for a missing key, which is why containsKey is checked
                    // first.
                    long idNuevoVeh = data.getExtras().getLong(TAG_VEHICULO_ID);

                    // Parar el servicio de viaje
                    Intent servicio = new Intent(getActivity(), ServicioTrackingViaje.class);
                    // The trip service is told to stop through an action string on a startService
                    // intent. Delivery is asynchronous, so the trip may still be ending when the
                    // new selection is applied below.
                    servicio.setAction("es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_ACABA");
                    getActivity().startService(servicio);

                    // Aplicar el nuevo vehículo seleccionado
                    manager.nuevoVehiculoSeleccionado(idNuevoVeh)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(v -> { }, Throwable::printStackTrace);
                }
            }
            // Pulsado no
            else if (resultCode == Activity.RESULT_CANCELED){
                // No hacemos nada y refrescamos la lista
                getLoaderManager().restartLoader(0,null,this);
            }
        }
    }

    // region ----------- LoaderManager.LoaderCallbacks

    @Override
    public Loader<IQProvider<List<Vehiculo>>> onCreateLoader(int id, Bundle args) {
        // Called for id 0 by initLoader and restartLoader; the manager builds the loader, so what
        // it queries and when it reloads belong to VehiculosManager.
        return manager.nuevoLoaderVehiculos( getActivity() );
    }

    @Override
    public void onLoadFinished(Loader<IQProvider<List<Vehiculo>>> loader, IQProvider<List<Vehiculo>> data) {
        // If data.get() or anything below throws, the error is only printed, and the previous list
        // and placeholder state stay as they were.
        try {
            List<Vehiculo> vehiculos = data.get();
            // A null list is skipped entirely. An empty list shows the placeholder and is still
            // passed to the adapter, which clears the rows.
            if ( vehiculos != null) {
                if(vehiculos.size() == 0)
                    placeholder.setVisibility(View.VISIBLE);
                else
                    placeholder.setVisibility(View.GONE);

                adapter.setVehiculos( vehiculos );
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Nothing is released here, so the adapter keeps showing the last list after the loader is
     * reset.
     */
    @Override
    public void onLoaderReset(Loader<IQProvider<List<Vehiculo>>> loader) {
    }

    // endregion

}
