/*
 * Main vehicle screen built on AutoBaseActivity, hosting AutoFragment. An intent whose action
 * equals the connect action from the notifications package makes the fragment connect directly.
 * Each time the selected vehicle changes, a dialog asking for a vehicle is shown while none has
 * loaded and hidden once one has. The shown or hidden choice is kept across re-creation.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.AutoFragment;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;

public class AutoActivity extends AutoBaseActivity {

    private interface Save {
        String mostrarAnadir = "mostrado";
    }

    /**
     * Starts true and only turns false once a vehicle has loaded. It is saved in the instance
     * state, so re-creation does not bring the dialog back.
     */
    private boolean mostrarAnadir = true;
    private boolean conectaDirecto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mostrarAnadir = savedInstanceState.getBoolean(Save.mostrarAnadir, true);
        }

        //Comprueba si se ha pedido conectar directamente
        Intent intent = getIntent();
        String action = intent.getAction();
        if("es.pritafen.mk.appmovil.ui.notificaciones.ACCION_CONECTA".equals(action)){
            conectaDirecto = true;
        }

        // conectaDirecto must be set before this call, because the base onCreate calls
        // cargarFragmentEspecifico, which passes the flag to AutoFragment.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void cargarFragmentEspecifico() {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fragment_container,
                AutoFragment.nuevaInstancia(conectaDirecto)).commit();
    }

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, AutoActivity.class);
    }

    @Override
    protected void cuandoVehiculoCambiado() {
        // The base call sets header visibility first; the dialog decision follows from whether a
        // vehicle is now known.
        super.cuandoVehiculoCambiado();
        if (getVehiculo() != null) {
            mostrarAnadir = false;
        }

        if (mostrarAnadir) {
            mostrarRequiereVehiculoDialog();
        } else {
            CreadorDialogs.ocultarAlertDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(Save.mostrarAnadir, mostrarAnadir);
    }
}
