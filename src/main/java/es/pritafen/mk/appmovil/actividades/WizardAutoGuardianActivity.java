/*
 * Runs a multi-step AutoGuardian setup wizard inside AutoBaseActivity's container, then swaps in a
 * calibration fragment when wizardFinalizado is called. When the activity is started with the
 * notification's configure action, it first removes the device with the given address, or all
 * devices if no address is given. Wizard state lives in an EstadoWizardAG that survives recreation
 * through the saved bundle, and fragments reach it through getEstadoWizard. Back asks for
 * confirmation: confirming logs an abandon event for the current step and finishes with
 * RESULT_CANCELED, while procesoFinalizado finishes with RESULT_OK.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.fragmentos.AGCalibradoFragment;
import es.pritafen.mk.appmovil.fragmentos.EstadoWizardAG;
import es.pritafen.mk.appmovil.fragmentos.WizardAG;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorAlertDialog;
import es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import javax.inject.Inject;

public class WizardAutoGuardianActivity extends AutoBaseActivity implements GestorAlertDialog.UserAction  {

    /**
     * Intent extra key carrying the device address for the configure action.
     */
    public static final String ACTION_CONFIGURA_KEY_MAC = "Mac";
    private static final String PARCELABLE_KEY_VARIABLES = "Variables";
    private EstadoWizardAG estadoWizard;
    /**
     * Current step index, set from outside through setStepWizard and read only to pick the abandon
     * event. It is not written to the saved bundle, so it starts at 0 again after recreation.
     */
    private int stepWizard;
    @Inject
    GoogleAnalyticsManager googleAnalyticsManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // googleAnalyticsManager is filled here, before any back press can reach enviarDatosGA.
        App.injector(getApplicationContext()).injecta(this);

        // Only an exact match on this action triggers device removal; other launches skip it.
        if("es.pritafen.mk.appmovil.ui.notificaciones.ACCION_CONFIGURA".equals(getIntent().getAction())){

            NotificationHelper.getInstance(getApplicationContext()).ocultarConectadoEnPosicionDiferente();
            String address = getIntent().getStringExtra(ACTION_CONFIGURA_KEY_MAC);
            if(address!=null) {
                // If the address matches no known device, nothing is removed.
                AutoGuardian autoGuardian = App.globales(getApplicationContext()).controladorDispositivos().getAG(address);
                if(autoGuardian!=null)
                    App.globales(getApplicationContext()).controladorDispositivos().eliminarDispositivo(autoGuardian, getApplicationContext());
            }else{
                App.globales(getApplicationContext()).controladorDispositivos().eliminarDispositivos(getApplicationContext());
            }
        }

        // A recreated activity gets back the parcelled state; a first launch starts with an empty
        // one.
        if (savedInstanceState != null) {
            estadoWizard = savedInstanceState.getParcelable(PARCELABLE_KEY_VARIABLES);
        } else {
            estadoWizard = new EstadoWizardAG();
        }
    }


    @Override
    protected void cargarFragmentEspecifico() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, WizardAG.nuevaInstancia(getIntent().getExtras()))
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PARCELABLE_KEY_VARIABLES, estadoWizard);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It shows the data-loss warning, passing this activity as
        // both context and listener, so the buttons come back through the UserAction callbacks
        // below.
        CreadorDialogs.advertenciaCierrePerdidaDatos(this,this);
    }

    public EstadoWizardAG getEstadoWizard() {
        return estadoWizard;
    }

    public void setStepWizard(int step) {
        stepWizard = step;

    }

    public int getStepWizard() {
        return stepWizard;
    }

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, WizardAutoGuardianActivity.class);
    }

    /**
     * runOnUiThread lets callers on other threads use this. It calls
     * funcionMostrarAutoActiva(false), retitles the screen and replaces the wizard with
     * AGCalibradoFragment, which receives the same intent extras.
     */
    public  void wizardFinalizado(){

          this.runOnUiThread(()->{
              funcionMostrarAutoActiva(false);
                setTitle(getString(R.string.accion_configuracion_vehiculo));
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, AGCalibradoFragment.nuevaInstancia(getIntent().getExtras()))
                        .commit();
        });

    }

    public void procesoFinalizado(){
        // Hands the original intent back as the result data.
        setResult(RESULT_OK,getIntent());
        finish();
    }


    //Se gestiona el interroup del usuario por darle al boton de atras

    private void enviarDatosGA(){

        // Steps 0 to 4 each map to one abandon event, and any other value logs nothing. For
        // example, stepWizard 2 sends autoguardian_abandono_nif_mat.
        switch (stepWizard){
            case 0:
                googleAnalyticsManager.nuevoEvento("auto","autoguardian","autoguardian_abandono_info");
                break;
            case 1:
                googleAnalyticsManager.nuevoEvento("auto","autoguardian","autoguardian_abandono_legal");
                break;
            case 2:
                googleAnalyticsManager.nuevoEvento("auto","autoguardian","autoguardian_abandono_nif_mat");
                break;
            case 3:
                googleAnalyticsManager.nuevoEvento("auto","autoguardian","autoguardian_abandono_contacto");
                break;
            case 4:
                googleAnalyticsManager.nuevoEvento("auto","autoguardian","autoguardian_abandono_calibrado");
                break;


            default:


        }

    }

    @Override
    public void onDialogPositiveButtonClicked(int dialogId) {
        // 14: id del dialogo de advertencia de cierre con perdida de datos
        if (dialogId == CreadorDialogs.ID_ADVERTENCIA_CIERRE_PERDIDA_DATOS){
            // The event is logged first, with the step the user left on. setResult must come
            // before finish for the caller to receive RESULT_CANCELED.
            enviarDatosGA();
            setResult(RESULT_CANCELED,getIntent());
            finish();
        }

    }

    @Override
    public void onDialogNegativeButtonClicked(int dialogId) {

    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }
}
