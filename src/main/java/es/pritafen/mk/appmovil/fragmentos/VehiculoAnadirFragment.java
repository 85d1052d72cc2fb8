/*
 * Fragment form for adding a new vehicle or editing an existing one, chosen by the id passed to
 * newInstance, where -1 means add. Free-text fields are typed directly, while brand, fuel, trip
 * mode, location mode and diagnosis are picked from lists opened in ListaObjetosSimplesActivity;
 * the picks come back through onActivityResult, and their labels and tags in the views are the
 * state that guardarVehiculo later reads. Those option lists are built only after the brand loader
 * delivers a non-empty result, so until then the pickers do nothing. In edit mode the vehicle
 * loads asynchronously, and saving or deleting a selected vehicle during an active trip capture
 * first asks to end the capture.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.inqbarna.iqloaders.IQProvider;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.AGModificarActivity;
import es.pritafen.mk.appmovil.actividades.ListaObjetosSimplesActivity;
import es.pritafen.mk.appmovil.ag.service.ServicioAutoGuardian;
import es.pritafen.mk.appmovil.ag.utils.Funciones;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Marca;
import es.pritafen.mk.appmovil.datos.modelo.ObjetoListaSimple;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo.TipoCombustible;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo.TipoOnOff;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo.TipoViaje;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorAlertDialog;
import es.pritafen.mk.appmovil.utils.Utiles;
import es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VehiculoAnadirFragment extends GpsHabilitadoFragment
        implements LoaderManager.LoaderCallbacks<IQProvider<List<Marca>>>
        , GestorAlertDialog.UserAction {
    @BindView(R.id.tvMarca)
    TextView tvMarca;
    @BindView(R.id.etMatricula)
    EditText etMatricula;
    @BindView(R.id.etDesc)
    EditText etDesc;
    @BindView(R.id.container_localizacion_vehiculo)
    LinearLayout container_localizacion;
    @BindView(R.id.container_diagnostico_vehiculo)
    LinearLayout container_diagnostico;
    @BindView(R.id.tvCombustible)
    TextView tvCombustible;
    @BindView(R.id.etDeposito)
    EditText etDeposito;
    @BindView(R.id.etConsumo)
    EditText etConsumo;
    @BindView(R.id.tvViajes)
    TextView tvViajes;
    @BindView(R.id.tvLocalizacion)
    TextView localizacionVehiculo;
    @BindView(R.id.tvDiagnostico)
    TextView diagnosticoVehiculo;
    @BindView(R.id.tvAGConfig)
    TextView configuracionAG;
    @BindView(R.id.title_autoGuardian_config)
    TextView titleAGConfig;
    @BindView(R.id.divisor)
    View divisor;
    @BindView(R.id.info_image_viaje)
    ImageView infoImageViaje;
    @BindView(R.id.info_image_localizacion)
    ImageView infoImageLocalizacion;
    @BindView(R.id.info_image_diagnostico)
    ImageView infoImageDiagnostico;
    @BindView(R.id.btAnadir)
    Button btAnadri;
    @BindView(R.id.btEliminar)
    Button btEliminar;


    /**
     * Defaults used only in add mode. The consumption text is "5.5", built from the float so it
     * matches the way String.valueOf prints stored values in edit mode.
     */
    private static final String DEPOSITO_POR_DEFECTO = "60";
    private static final String CONSUMO_MEDIO_POR_DEFECTO = Float.toString(5.5F);

    /**
     * -1 means add mode; any other value is the id of the vehicle being edited. The value is also
     * passed to the duplicate-plate check.
     */
    private long idVehiculo;
    private boolean modoAnadir;
    /**
     * From the arguments; when false, tapping the AutoGuardian config only shows a toast instead
     * of opening the editor.
     */
    private boolean permiteEditarAg;

    /**
     * AutoGuardian bound to this vehicle. It is looked up synchronously in cargarDatos, so it is
     * null in add mode or when none matches, and that null hides the AG section and blocks
     * choosing automatic location.
     */
    private AutoGuardian autoGuardianConfigurado;
    /**
     * Set asynchronously once the vehicle arrives in edit mode. Several handlers dereference it,
     * so btAnadir ignores clicks until it is non-null.
     */
    private Vehiculo vehiculoAModificar;

    private Activity parentActivity;

    /**
     * Options for the list pickers. All four are null until generaListaMarcas runs after a
     * non-empty brand load, and each click handler returns early while its list is null.
     */
    List<ObjetoListaSimple> marcas;
    List<ObjetoListaSimple> combustibles;
    List<ObjetoListaSimple> viajes;
    List<ObjetoListaSimple> diagnostico;

    /**
     * Accented display label for automatic mode, which differs from the enum name. nombreModo maps
     * it back before comparing or saving, and the picker and GPS callbacks set it as view text.
     */
    private final String AutomaticoTilde = "Autom\u00e1tico";

    @Inject
    VehiculosManager vehiculosManager;

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private interface Extras {
        String IdVehiculo = "idVehiculo";
        String permiteEditarAG = "enableAGEdit";
    }

    /**
     * Bundle key for the id of the button that triggered the end-capture confirmation.
     * onActivityResult reads it back to resume saving or deleting.
     */
    public static final String TAG_BOTON_ACCIONADO = "TAG_ACCION_BOTON_PULSADO";
    public VehiculoAnadirFragment() {
        super(false);
    }

    /**
     * Pass -1 as idVehiculo to open the form in add mode. Any other id opens it for editing that
     * vehicle.
     */
    public static VehiculoAnadirFragment newInstance(long idVehiculo, boolean permiteEditarAG) {
        VehiculoAnadirFragment fragment = new VehiculoAnadirFragment();

        Bundle args = new Bundle();
        args.putLong(Extras.IdVehiculo, idVehiculo);
        args.putBoolean(Extras.permiteEditarAG, permiteEditarAG);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parentActivity = getActivity();
        // Injection runs before the arguments are read, so vehiculosManager is ready for
        // onViewCreated and the loader callbacks.
        App.injector(parentActivity).injecta(this);

        Bundle arguments = getArguments();
        // Without arguments the fields keep their Java defaults: id 0, AG editing off, and edit
        // mode, because 0 is not -1.
        if (arguments != null) {
            idVehiculo = arguments.getLong(Extras.IdVehiculo);
            permiteEditarAg = arguments.getBoolean(Extras.permiteEditarAG);
            // For example, newInstance(-1, false) gives modoAnadir true, and newInstance(7, true)
            // gives edit mode for vehicle 7.
            modoAnadir = idVehiculo == -1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_anadir_vehiculo, container, false);

        // Binds every @BindView field and @OnClick handler to this view. No view field may be
        // touched before this point.
        ButterKnife.bind(this, mainView);

        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The filters and the form state are set before the loader starts, so the brand results
        // never arrive on unconfigured views.
        super.onViewCreated(view, savedInstanceState);

        // Cargar configuración elementos vista
        cargarConfiguracionElementosVista();

        // Cargar valores por defecto o los datos del vehículo a modificar
        if (modoAnadir) {
            cargarValoresDefecto();
            cargarVistaModoAnadir();
        } else {
            // cargarDatos must run before cargarVistaModoModificar, because it sets
            // autoGuardianConfigurado synchronously, and that null check decides whether the AG
            // section is hidden.
            cargarDatos();
            cargarVistaModoModificar();
        }

        // Loader id 0 with no arguments. The result drives onLoadFinished, which builds all picker
        // lists.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void cargarConfiguracionElementosVista() {
        etConsumo.setFilters(new InputFilter[]{Utiles.inputFilterDecimal(2, 1)});
        // Forces upper case and caps the plate at 12 characters. The minimum of 4 is checked later
        // in hayCamposVacios.
        etMatricula.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(12)});
    }

    private void cargarValoresDefecto() {
        // Fuel shows its toString label but stores its enum name in the tag, and guardarVehiculo
        // saves the tag. Any fuel selection must set both.
        tvCombustible.setText(TipoCombustible.Gasolina_95.toString());
        tvCombustible.setTag(TipoCombustible.Gasolina_95.name());

        // Both trip and location start as the plain enum name "Manual", which nombreModo passes
        // through unchanged.
        tvViajes.setText(TipoViaje.Manual.name());
        localizacionVehiculo.setText(TipoViaje.Manual.name());

        etConsumo.setText(CONSUMO_MEDIO_POR_DEFECTO);
        etDeposito.setText(DEPOSITO_POR_DEFECTO);
    }

    private void cargarVistaModoAnadir() {
        btAnadri.setText(getResources().getString(R.string.edicion_auto_anadir));
        btEliminar.setVisibility(View.GONE);
        divisor.setVisibility(View.GONE);
        // A new vehicle has no AutoGuardian, so the AG section is hidden in add mode. This also
        // enables the plate field.
        ocultarSeccionAG();
    }

    private void cargarVistaModoModificar() {
        btAnadri.setText(getResources().getString(R.string.edicion_auto_boton_guardar));
        btEliminar.setVisibility(View.VISIBLE);
        divisor.setVisibility(View.VISIBLE);

        if (autoGuardianConfigurado == null) {
            ocultarSeccionAG();
        }
    }

    private void cargarDatos() {
        // This lookup runs on the calling thread, unlike the vehicle fetch below.
        autoGuardianConfigurado = getAGVehiculo();

        // Results are delivered on the main thread because the callback writes to views. A null
        // vehicle leaves the form empty and vehiculoAModificar null, so Save stays inert.
        vehiculosManager.getVehiculoConId(idVehiculo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Vehiculo>() {
                    @Override
                    public void call(Vehiculo vehiculo) {
                        if (vehiculo != null) {
                            vehiculoAModificar = vehiculo;
                            actualizarVistasConVehiculo();
                        }
                    }
                });
    }

    /**
     * Hides the location row and the AG config title and text, and re-enables plate editing.
     */
    private void ocultarSeccionAG() {
        container_localizacion.setVisibility(View.GONE);
        titleAGConfig.setVisibility(View.GONE);
        configuracionAG.setVisibility(View.GONE);
        etMatricula.setEnabled(true);
    }

    private void actualizarVistasConVehiculo() {
        // Each field is overwritten only when the stored value is present. Null strings, a null
        // enum, a tank of 0 and a consumption of 0 leave the view as it is.
        String marca = vehiculoAModificar.getMarca();
        if (marca != null) {
            tvMarca.setText(marca);
            tvMarca.setTag(vehiculoAModificar.getCodMarca());
        }

        String descripcion = vehiculoAModificar.getDescripcion();
        if (descripcion != null) {
            etDesc.setText(descripcion);
        }

        String matricula = vehiculoAModificar.getMatricula();
        if (matricula != null) {
            etMatricula.setText(matricula);
        }

        TipoCombustible combustible = vehiculoAModificar.getCombustible();
        if (combustible != null) {
            tvCombustible.setText(combustible.toString());
            // The tag holds the enum name, matching what the fuel picker stores, so
            // guardarVehiculo reads the same form either way.
            tvCombustible.setTag(combustible.name());
        }

        int tamDeposito = vehiculoAModificar.getTamDeposito();
        if (tamDeposito != 0) {
            etDeposito.setText(String.valueOf(tamDeposito));
        }

        float consumoMedio = vehiculoAModificar.getConsumoMedio();
        if (consumoMedio != 0) {
            etConsumo.setText(String.valueOf(consumoMedio));
        }

        TipoViaje viaje = vehiculoAModificar.getViaje();
        if (viaje != null) {
            // Automatico is shown with its accented label so that nombreModo and the picker
            // comparisons recognise it. Every other mode shows its plain enum name.
            if (viaje.name().equals(TipoViaje.Automatico.name())) {
                tvViajes.setText(AutomaticoTilde);
            } else {
                tvViajes.setText(viaje.name());
            }
        }

        TipoViaje loc = vehiculoAModificar.getAparcamiento();
        if (loc != null) {
            if (loc.name().equals(TipoViaje.Automatico.name())) {
                localizacionVehiculo.setText(AutomaticoTilde);
            } else {
                localizacionVehiculo.setText(loc.name());
            }
        }

        // Diagnosis is shown as the enum name, and guardarVehiculo turns it back into a boolean by
        // comparing the text with "Activado".
        if (vehiculoAModificar.isDiagnosticoActivo()) {
            diagnosticoVehiculo.setText(TipoOnOff.Activado.name());
        } else {
            diagnosticoVehiculo.setText(TipoOnOff.Desactivado.name());
        }

    }


    @OnClick({R.id.tvMarca, R.id.tvViajes,
            R.id.tvLocalizacion, R.id.tvCombustible, R.id.tvDiagnostico, R.id.tvAGConfig})
    void onClickTextView(View view) {

        // Each picker is opened for a result with its own request code, and onActivityResult
        // dispatches on that code. The brand picker also refuses an empty list, while the others
        // check only for null.
        switch (view.getId()) {
            case R.id.tvMarca:

                if (marcas == null || marcas.size() == 0) {
                    return;
                }
                startActivityForResult(
                        ListaObjetosSimplesActivity.getCallingIntent(parentActivity, marcas),
                        Constantes.PETICION_LISTA_MARCA);
                break;
            case R.id.tvCombustible:
                if (combustibles == null) {
                    return;
                }
                startActivityForResult(
                        ListaObjetosSimplesActivity.getCallingIntent(parentActivity, combustibles),
                        Constantes.PETICION_LISTA_COMBUSTIBLE);
                break;
            case R.id.tvViajes:
                if (viajes == null) {
                    return;
                }
                startActivityForResult(
                        ListaObjetosSimplesActivity.getCallingIntent(parentActivity, viajes),
                        Constantes.PETICION_LISTA_VIAJE);
                break;
            // Location reuses the trip options (Manual or the accented automatic label) but uses a
            // separate request code, so the result lands in the location view.
            case R.id.tvLocalizacion:
                if (viajes == null) {
                    return;
                }
                startActivityForResult(
                        ListaObjetosSimplesActivity.getCallingIntent(parentActivity, viajes),
                        Constantes.PETICION_LISTA_LOCALIZACION);
                break;
            case R.id.tvDiagnostico:
                if (diagnostico == null) {
                    return;
                }
                startActivityForResult(
                        ListaObjetosSimplesActivity.getCallingIntent(parentActivity, diagnostico),
                        Constantes.PETICION_LISTA_DIAGNOSTICO);
                break;

            case R.id.tvAGConfig:
                if (permiteEditarAg) {
                    // The editor's answer comes back under PETICION_ELIMINAR_AG, where an
                    // "elimina" extra of true hides the AG section.
                    startActivityForResult(
                            AGModificarActivity.getCallingIntent(parentActivity, autoGuardianConfigurado.getMac()), Constantes.PETICION_ELIMINAR_AG);
                } else {
                    Toast.makeText(getContext(), getString(R.string.no_editar_ag_en_configuracion_wizard), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @OnClick({R.id.btAnadir, R.id.btEliminar})
    void onClickAnadir(View view) {
        switch (view.getId()) {
            case R.id.btAnadir:
                // In edit mode the click is ignored until the vehicle has loaded, since
                // comprobarSiEstoyEnCaptura and saving both read vehiculoAModificar.
                if (!modoAnadir && vehiculoAModificar == null) {
                    return;
                }
                // A true result means a confirmation dialog is showing, and saving resumes from
                // onActivityResult after the user accepts.
                if (comprobarSiEstoyEnCaptura(view.getId())) {
                    return;
                }
                comprobacionesParaGuardarVehiculo();
                break;

            case R.id.btEliminar:
                // Deletion only reaches the confirmation dialog. The actual delete happens in
                // onDialogPositiveButtonClicked.
                comprobacionesParaEliminarVehiculo();
                break;
        }
    }


    @OnClick({R.id.info_image_viaje, R.id.info_image_localizacion, R.id.info_image_diagnostico})
    public void onInfoClicado(View view) {
        switch (view.getId()) {
            case R.id.info_image_viaje:
                CreadorDialogs.informacionViajeAutomatico(parentActivity);
                break;
            case R.id.info_image_localizacion:
                CreadorDialogs.informacionLocalizacionAutomatico(parentActivity);
                break;
            case R.id.info_image_diagnostico:
                CreadorDialogs.informacionDiagnosticoAutomatico(parentActivity);
                break;
        }

    }


    @Override
    public void onDialogPositiveButtonClicked(int idDestino) {
        // 9: confirmación de eliminación del vehículo
        if (idDestino == CreadorDialogs.ID_CONFIRMAR_ELIMINACION_VEHICULO) {
            // A selected vehicle goes through the capture check: it is deleted at once if no
            // capture is running, or the end-capture confirmation is shown. An unselected one is
            // deleted immediately.
            if (vehiculoAModificar.isSeleccionado()) {
                comprobarSiEstoyEnCaptura(btEliminar.getId());
            } else {
                // The delete is subscribed with no handlers, and the screen closes without waiting
                // for it to complete.
                vehiculosManager.eliminarVehiculo(vehiculoAModificar.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
                parentActivity.finish();
            }
        }
    }

    @Override
    public void onDialogNegativeButtonClicked(int idDestino) {

    }

    @Override
    public void onDialogDismissed(int idDestino) {

    }

    private void comprobacionesParaGuardarVehiculo() {
        final String marca = tvMarca.getText().toString();
        final String matricula = etMatricula.getText().toString();

        // Validation marks every failing field before returning, so the user sees all errors at
        // once. The duplicate check runs only when the local checks pass.
        if (hayCamposVacios(marca, matricula)) {
            Toast.makeText(parentActivity,
                    parentActivity.getString(R.string.alerta_error_campos),
                    Toast.LENGTH_LONG).show();
        } else {
            vehiculosManager.existeMatricula(matricula, idVehiculo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<Boolean>() {
                                @Override
                                public void call(Boolean existe) {
                                    // A duplicate plate shows an error on the field and does not
                                    // save. An error from the check is only logged, so nothing is
                                    // saved and no message is shown.
                                    if (existe) {
                                        etMatricula.setError(getResources()
                                                .getString(R.string.edicion_auto_descripcion_matricula_error_existe));
                                    } else {
                                        guardarVehiculo();
                                    }
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.e("VehiculoAnadirFrag","Error al comprobar existencia de matricula");
                                }
                            }
                    );
        }
    }

    private void comprobacionesParaEliminarVehiculo() {
        // While the AutoGuardian service is running, deletion is refused with a toast and no
        // dialog is shown.
        if (Funciones.isServiceRunning(ServicioAutoGuardian.class, getContext())) {
            Toast.makeText(getContext(), getString(R.string.vehiculo_no_modificable), Toast.LENGTH_LONG).show();
        } else {
            CreadorDialogs.confirmarEliminacionVehiculo(
                    parentActivity,
                    VehiculoAnadirFragment.this);
        }
    }

    /**
     * Returns true only when the confirmation dialog was shown. It returns false in add mode, for
     * an unselected vehicle, when no capture is running, or during a capture when saving keeps the
     * same trip mode. With no capture, a delete request is carried out here directly.
     */
    private boolean comprobarSiEstoyEnCaptura(int idBoton) {
        if (!modoAnadir && vehiculoAModificar.isSeleccionado()) {
            // Estados 1 y 3 del servicio de viaje indican que hay una captura en curso
            int estado = ServicioTrackingViaje.consultaEstadoServicio();
            // When the state is 1 or 3, the vehicle is not deleted and the flow may ask for
            // confirmation below.
            boolean enViaje = estado == 1 || estado == 3;

            if (!enViaje) {
                if (idBoton == btEliminar.getId()) {
                    vehiculosManager.eliminarVehiculo(vehiculoAModificar.getId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                    parentActivity.finish();
                }
                return false;
            }

            // Pedimos confirmación para acabar la captura del viaje en curso.
            Bundle bundle = new Bundle();
            // The button id travels in the dialog's bundle so the answer handler knows whether to
            // save or delete.
            bundle.putInt(VehiculoAnadirFragment.TAG_BOTON_ACCIONADO, idBoton);

            AlertaDialogFragment.Builder builder = AlertaDialogFragment.constructor()
                    .titulo(R.string.viajes_alerta_cambio_titulo)
                    .mensaje(R.string.viajes_alerta_cambio_mensaje)
                    .botonKo(R.string.posiciongps_pregunta_cancelar)
                    .botonOk(R.string.posiciongps_pregunta_aceptar)
                    .destino(this, Constantes.PETICION_CAMBIO_VEHICULO)
                    .ponBundle(bundle);

            // Deleting always asks during a capture. Saving asks only when the stored trip mode
            // name differs, ignoring case, from the mode currently shown.
            if (idBoton == btEliminar.getId() || (idBoton == btAnadri.getId() && (!vehiculoAModificar.getViaje().name().toLowerCase().equals(nombreModo(tvViajes.getText().toString()).toLowerCase())))
                    ) {
                // Example: the stored trip mode is Automatico and the view shows "Automático".
                // nombreModo returns "Automatico", both lowercase to "automatico", and no dialog
                // appears, so the save goes ahead.
                builder.muestra(getFragmentManager());
                return true;
            }
        }
        return false;
    }

    /**
     * Example: an empty brand and plate "AB1" give a brand error and a too-short error, since the
     * length is 3 (under 4), and the method returns true.
     */
    private boolean hayCamposVacios(String marca, String matricula) {
        boolean campoVacio = false;
        if (marca.isEmpty()) {
            tvMarca.setError(getResources().getString(R.string.edicion_auto_descripcion_campo_vacio));
            campoVacio = true;
        }
        if (matricula.isEmpty()) {
            etMatricula
                    .setError(getResources().getString(R.string.edicion_auto_descripcion_campo_vacio));
            campoVacio = true;
        } else if (matricula.length() < 4) {
            etMatricula
                    .setError(getResources().getString(R.string.edicion_auto_descripcion_matricula_error_caracteres));
            campoVacio = true;
        }

        return campoVacio;
    }

    /** Converts the accented label back to the enum name. Any other text is returned as shown. */
    private String nombreModo(String etiqueta) {
        // Example: "Automático" becomes "Automatico", and "Manual" stays "Manual".
        return etiqueta.equals(AutomaticoTilde) ? TipoViaje.Automatico.name() : etiqueta;
    }

    private void guardarVehiculo() {
        String matricula = etMatricula.getText().toString();
        String marca = tvMarca.getText().toString();
        // This tag is set by the brand picker, or from the stored vehicle in edit mode.
        String marcaTag = (String) tvMarca.getTag();
        String desc = etDesc.getText().toString();
        String combustibleTag = (String) tvCombustible.getTag();
        String sDeposito = etDeposito.getText().toString();
        // An empty tank field saves 0, and so does an empty consumption field. The text "5.5"
        // parses to 5.5f.
        int deposito = sDeposito.isEmpty() ? 0 : Integer.parseInt(sDeposito);
        String sConsumo = etConsumo.getText().toString();
        float consumo = sConsumo.isEmpty() ? 0 : Float.parseFloat(sConsumo);
        String sViajes = tvViajes.getText().toString();
        // Trip and location are saved as enum names, not display labels, so automatic is stored as
        // "Automatico".
        String viajes = nombreModo(sViajes);
        String sLocal = localizacionVehiculo.getText().toString();
        String localizacion = nombreModo(sLocal);
        boolean diagActivado = diagnosticoVehiculo.getText().toString().equals(TipoOnOff.Activado.name());

        if (modoAnadir) {
            Vehiculo vehiculo = vehiculosManager.anadirVehiculo(
                    marca,
                    marcaTag,
                    desc,
                    matricula,
                    combustibleTag,
                    deposito,
                    consumo,
                    viajes,
                    localizacion,
                    diagActivado);

            // The new vehicle is made the selected one only while the AutoGuardian service is not
            // running. Errors from that call are only printed.
            if (!hayAGConectado()) {
                vehiculosManager.nuevoVehiculoSeleccionado(vehiculo.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(v -> { }, Throwable::printStackTrace);
            }
        } else {
            // The edit is subscribed with no handlers, and the activity finishes right after,
            // without waiting for it to complete.
            vehiculosManager.modificaVehiculoConParamentros(
                    vehiculoAModificar,
                    matricula,
                    marca,
                    marcaTag,
                    desc,
                    combustibleTag,
                    deposito,
                    consumo,
                    viajes,
                    localizacion,
                    diagActivado)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
        // Every successful save path closes the host activity, so no confirmation is shown on this
        // screen.
        parentActivity.finish();
    }

    private boolean hayAGConectado() {
        return Funciones.isServiceRunning(ServicioAutoGuardian.class, parentActivity);
    }

    @Override
    protected void permisoGpsConcedido() {
        super.permisoGpsConcedido();

        // Reached through compruebaGps after the automatic trip mode was picked. The accented
        // label is shown only once GPS permission is granted.
        tvViajes.setText(AutomaticoTilde);
    }

    @Override
    protected void permisoGpsDenegado() {
        super.permisoGpsDenegado();

        // Without GPS permission, the trip mode falls back to Manual.
        tvViajes.setText(TipoViaje.Manual.name());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not RESULT_OK, including request codes this class never issues, goes
        // to the superclass instead.
        if (resultCode == Activity.RESULT_OK) {
            if (Constantes.PETICION_LISTA_MARCA == requestCode || Constantes.PETICION_LISTA_COMBUSTIBLE == requestCode || Constantes.PETICION_LISTA_VIAJE == requestCode || Constantes.PETICION_LISTA_LOCALIZACION == requestCode || Constantes.PETICION_LISTA_DIAGNOSTICO == requestCode) {
                ObjetoListaSimple elemento = ListaObjetosSimplesFragment.procesaResultado(data);

                switch (requestCode) {
                    case Constantes.PETICION_LISTA_MARCA:
                        tvMarca.setError(null);
                        tvMarca.setText(elemento.getTitulo());
                        // The brand tag becomes the code from the picked item's extra info, which
                        // guardarVehiculo saves as the brand code.
                        tvMarca.setTag(elemento.getExtraInfo());
                        break;
                    case Constantes.PETICION_LISTA_COMBUSTIBLE:
                        tvCombustible.setError(null);
                        tvCombustible.setText(elemento.getTitulo());
                        tvCombustible.setTag(elemento.getExtraInfo());
                        break;
                    case Constantes.PETICION_LISTA_VIAJE:
                        // Chequear si tiene permiso de usar el GPS
                        if (elemento.getTitulo().equals(AutomaticoTilde)) {
                            // Verificar permisos / GPS activo
                            compruebaGps();
                        } else {
                            tvViajes.setText(elemento.getTitulo());
                        }
                        break;
                    case Constantes.PETICION_LISTA_LOCALIZACION:
                        // Automatic location needs a bound AutoGuardian. In add mode
                        // autoGuardianConfigurado is always null, so this choice only shows the
                        // toast.
                        if (elemento.getTitulo().equals(AutomaticoTilde) && autoGuardianConfigurado == null) {
                            Toast.makeText(getContext(), R.string.funcionalidad_requiere_ag, Toast.LENGTH_SHORT).show();

                        } else {
                            localizacionVehiculo.setText(elemento.getTitulo());
                        }
                        break;
                    case Constantes.PETICION_LISTA_DIAGNOSTICO:
                        diagnosticoVehiculo.setText(elemento.getTitulo());
                        break;
                }

            } else if (requestCode == Constantes.PETICION_CAMBIO_VEHICULO) {
                if (data.getExtras() != null && data.getExtras().containsKey(VehiculoAnadirFragment.TAG_BOTON_ACCIONADO)) {

                    // The capture is ended first, then the action the user originally pressed is
                    // resumed. Resuming goes through comprobacionesParaGuardarVehiculo, which
                    // skips the capture check and so cannot show the dialog again.
                    Intent intent = new Intent(parentActivity, ServicioTrackingViaje.class);
                    intent.setAction("es.pritafen.mk.appmovil.viajes.ServicioTrackingViaje.ACCION_ACABA");
                    parentActivity.startService(intent);
                    int idBoton = data.getExtras().getInt(VehiculoAnadirFragment.TAG_BOTON_ACCIONADO);
                    if (idBoton == btAnadri.getId()) {
                        comprobacionesParaGuardarVehiculo();
                    } else if (idBoton == btEliminar.getId()) {
                        vehiculosManager.eliminarVehiculo(vehiculoAModificar.getId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe();
                        parentActivity.finish();
                    }
                }

            } else if (requestCode == Constantes.PETICION_ELIMINAR_AG) {
                // A missing "elimina" extra counts as false and leaves the AG section as it is.
                boolean eliminarConfig = data.getBooleanExtra("elimina", false);

                if (eliminarConfig) {
                    ocultarSeccionAG();
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public Loader<IQProvider<List<Marca>>> onCreateLoader(int id, Bundle args) {
        return vehiculosManager.nuevoLoaderMarcasVehiculos(parentActivity);
    }

    @Override
    public void onLoadFinished(Loader<IQProvider<List<Marca>>> loader, IQProvider<List<Marca>> data) {
        try {
            // An empty brand result leaves every picker list null, so no picker opens. Any
            // throwable raised while reading or building is logged, and the previous lists are
            // kept.
            if (data.get().size() != 0) {
                generaListaMarcas(data.get());
            }
        } catch (Throwable e) {
            Log.d("MarcaVehiculo", "Error al procesar marcas");
        }
    }

    @Override
    public void onLoaderReset(Loader<IQProvider<List<Marca>>> loader) {

    }

    /**
     * All four lists are rebuilt together from scratch on every load. Each item holds a title, an
     * order number and extra info that onActivityResult copies into the view tag.
     */
    private void generaListaMarcas(List<Marca> marcasCargadas) {

        marcas = new ArrayList<>();
        combustibles = new ArrayList<>();
        viajes = new ArrayList<>();
        diagnostico = new ArrayList<>();

        for (Marca marca : marcasCargadas) {
            marcas.add(new ObjetoListaSimple(marca.getNombreMarca(), marca.getNumOrden(), marca.getCodMarca()));
        }

        for (int i = 0; i < TipoCombustible.values().length; i++) {
            // Fuel items use the enum ordinal as order, toString as title and name as extra info,
            // matching how cargarValoresDefecto and actualizarVistasConVehiculo fill the fuel
            // view.
            combustibles.add(new ObjetoListaSimple(TipoCombustible.values()[i].toString(), i, TipoCombustible.values()[i].name()));
        }

        diagnostico.add(new ObjetoListaSimple(TipoOnOff.Desactivado.name(), 0, ""));
        diagnostico.add(new ObjetoListaSimple(TipoOnOff.Activado.name(), 1, ""));


        // The automatic option uses the accented label, so the selection comparisons in
        // onActivityResult match it against AutomaticoTilde.
        viajes.add(new ObjetoListaSimple(TipoViaje.Manual.name(), 0, ""));
        viajes.add(new ObjetoListaSimple(AutomaticoTilde, 1, ""));
    }

    /**
     * Linear search over every known AutoGuardian that returns the first one whose vehicle id
     * equals idVehiculo, or null when none matches.
     */
    private AutoGuardian getAGVehiculo() {
        AutoGuardian agAux = null;
        List<AutoGuardian> lsAGs = App.globales(getContext()).controladorDispositivos().getAllAG();
        for (AutoGuardian ag : lsAGs) {
            if (ag.getVehiculo().getId() == idVehiculo) {
                agAux = ag;
                break;
            }
        }

        return agAux;
    }
}
