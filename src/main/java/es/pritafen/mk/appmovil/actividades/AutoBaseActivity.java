/*
 * Base for screens that show the selected vehicle in a clickable header above a fragment
 * container. When the vehicle feature is on, onCreate starts loader 0 from the app's
 * VehiculosManager. Each load result stores the vehicle, sets the header text, calls the
 * cuandoVehiculoCambiado hook and enables the header. Subclasses supply cargarFragmentEspecifico,
 * called only on first creation, and can switch the feature at runtime, which starts or destroys
 * the loader and refreshes the menu. Tapping the header or the configuration menu item opens the
 * vehicle list when a vehicle exists, or the add-vehicle screen when none does.
 */
package es.pritafen.mk.appmovil.actividades;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.inqbarna.iqloaders.IQProvider;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorAlertDialog;

public abstract class AutoBaseActivity extends CalligraphyActivity
        implements LoaderManager.LoaderCallbacks<IQProvider<Vehiculo>>, GestorAlertDialog.UserAction {

    /**
     * Controls whether the loader runs and whether the configuration menu item is visible. It is
     * set by the constructor and changed through funcionMostrarAutoActiva(boolean).
     */
    private boolean funcionMostrarAutoActiva;

    @BindView(R.id.vehiculoContainer)
    TextView contenedorVehiculo;

    private Vehiculo vehiculo;
    /**
     * Set only while the feature is on. onCreateLoader dereferences it, so the loader is started
     * only after this is assigned.
     */
    private VehiculosManager vehiculosManager;
    /**
     * Mirrors whether the last load returned a vehicle; the header click uses it to choose between
     * the list and the add screen.
     */
    private boolean hasVehiculos;



    /**
     * The no-argument form turns the vehicle feature on.
     */
    protected AutoBaseActivity() {
        this(true);
    }

    protected AutoBaseActivity(boolean funcionMostrarAutoActiva) {
        this.funcionMostrarAutoActiva = funcionMostrarAutoActiva;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_auto);

        ButterKnife.bind(this);

        if (funcionMostrarAutoActiva) {
            vehiculosManager = App.globales(this).managerDeVehiculos();

            // Loader id 0 is the only one this class uses; the same id is destroyed when the
            // feature is switched off.
            getSupportLoaderManager().initLoader(0, null, this);
        }

        // The header stays disabled until the first load result arrives, so a tap cannot act on
        // the still-false hasVehiculos before loading ends.
        contenedorVehiculo.setEnabled(false);

        // Only the first creation loads the subclass fragment; afterwards the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            cargarFragmentEspecifico();
        }
    }

    /***
     * Metodo para cargar el fragmento especifico del Activity
     */
    protected abstract void cargarFragmentEspecifico();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean createdMenu = super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.auto_menu, menu);

        // Returning true while the feature is on makes the menu show even when the superclass
        // reported none.
        return createdMenu || funcionMostrarAutoActiva;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean prepared = super.onPrepareOptionsMenu(menu);

        MenuItem seleccionarVehiculoActivo = menu.findItem(R.id.accion_configuracion);
        // The vehicle item is hidden while the feature is off; supportInvalidateOptionsMenu
        // re-runs this check after a switch.
        seleccionarVehiculoActivo.setVisible(funcionMostrarAutoActiva);

        return prepared || funcionMostrarAutoActiva;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.accion_configuracion:
                onVehiculoContainerClicado();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected final void funcionMostrarAutoActiva(boolean funcionMostrarAutoActiva) {
        // Acts only on an actual change, so repeated calls with the same value neither restart nor
        // destroy the loader.
        if (this.funcionMostrarAutoActiva != funcionMostrarAutoActiva) {
            this.funcionMostrarAutoActiva = funcionMostrarAutoActiva;

            if (this.funcionMostrarAutoActiva) {
                vehiculosManager = App.globales(this).managerDeVehiculos();

                getSupportLoaderManager().initLoader(0, null, this);
            } else {
                vehiculosManager = null;

                getSupportLoaderManager().destroyLoader(0);

                // Clearing the vehicle and calling the hook hides the header, the same as a load
                // that returned no vehicle.
                vehiculo = null;
                cuandoVehiculoCambiado();
            }

            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public Loader<IQProvider<Vehiculo>> onCreateLoader(int i, Bundle bundle) {
        // Called by the LoaderManager for id 0 and relies on vehiculosManager having been set
        // before initLoader.
        return vehiculosManager.nuevoLoaderVehiculoSelec(this);
    }

    @Override
    public void onLoadFinished(Loader<IQProvider<Vehiculo>> loader, IQProvider<Vehiculo> vehiculoProvider) {

        // Any failure while reading the provider is only logged. The hook is then not called and
        // the header is not re-enabled.
        try {
            vehiculo = vehiculoProvider.get();
            hasVehiculos = vehiculo != null;

            actualizarVehiculo();

            cuandoVehiculoCambiado();

            //Permite el clic en el textView
            setVehiculoClicable();

        } catch (Throwable e) {
            Log.d("kame", "erroraquen leyendo data de iqprovider");
        }

    }

    /**
     * Subclass hook called after every load and after the feature is switched off. Overrides
     * should call super so the header visibility keeps following the vehicle.
     */
    protected void cuandoVehiculoCambiado() {
        if (vehiculo != null) {
            setVisibilidadVehiculo(View.VISIBLE);
        } else {
            setVisibilidadVehiculo(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<IQProvider<Vehiculo>> loader) {

    }

    public Vehiculo getVehiculo() {
        return vehiculo;
    }

    protected final void setVisibilidadVehiculo(int visibility) {
        contenedorVehiculo.setVisibility(visibility);
    }

    protected void setVehiculoClicable() {
        contenedorVehiculo.setEnabled(true);
    }

    @OnClick(R.id.vehiculoContainer)
    public void onVehiculoContainerClicado() {
        // With no vehicle loaded, the tap opens the add-vehicle screen; otherwise it opens the
        // vehicle list.
        if (!hasVehiculos) {
            anadirVehiculo();
        } else {
            startActivity(VehiculosListaActivity.getCallingIntent(this));
        }
    }

    private void anadirVehiculo() {
        startActivity(VehiculoAnadirActivity.getCallingIntent(this, -1L, true));
    }

    /**
     * The header reads marca, a middle dot, then matricula, so a vehicle with marca "A" and
     * matricula "B" shows "A · B". With no vehicle, it shows the add-vehicle prompt string.
     */
    private void actualizarVehiculo() {
        StringBuilder text = new StringBuilder();
        if (vehiculo != null) {
            text.append(vehiculo.getMarca()).append(" · ").append(vehiculo.getMatricula());

            contenedorVehiculo.setText(text.toString());
        } else {
            text.append(getString(R.string.configuracion_autos_anadir));

            contenedorVehiculo.setText(text.toString());
        }
    }

    public void mostrarRequiereVehiculoDialog() {
        CreadorDialogs.requiereVehiculo(this, this);
    }


    @Override
    public void onDialogPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case CreadorDialogs.ID_REQUIERE_VEHICULO:
                // Confirming the vehicle-required dialog opens the add-vehicle screen with the
                // same arguments as anadirVehiculo.
                startActivity(VehiculoAnadirActivity.getCallingIntent(getApplicationContext(), -1L, true));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onDialogDismissed(int requestCode) {

    }
}
