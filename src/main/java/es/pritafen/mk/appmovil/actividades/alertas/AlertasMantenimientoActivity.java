/*
 * Shows AlertasMantenimientoFragment inside the container managed by AutoBaseActivity, which calls
 * cargarFragmentEspecifico to place it.
 */
package es.pritafen.mk.appmovil.actividades.alertas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.AutoBaseActivity;
import es.pritafen.mk.appmovil.fragmentos.alertas.AlertasMantenimientoFragment;

public class AlertasMantenimientoActivity extends AutoBaseActivity {


    public AlertasMantenimientoActivity() {
        // Unlike the other AutoBaseActivity subclasses here, this one passes false to the base
        // constructor; what that flag controls is defined in AutoBaseActivity.
        super(false);
    }

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, AlertasMantenimientoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base onCreate.
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void cargarFragmentEspecifico() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, AlertasMantenimientoFragment.nuevaInstancia())
                .commit();
    }
}
