/*
 * Shows AlertasConduccionFragment inside the AutoBaseActivity layout, with the active-vehicle
 * feature turned off. When the intent comes from the overload with hours and minutes, the fragment
 * is built with those values; otherwise a plain fragment is used.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.AlertasConduccionFragment;

public class AlertasConduccionActivity extends AutoBaseActivity {

    AlertasConduccionFragment fragment;

    public static final String CLAVE_HORAS = "CLAVE_HORAS";
    public static final String CLAVE_MINUTOS = "CLAVE_MINUTOS";

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, AlertasConduccionActivity.class);
    }

    public static Intent getCallingIntent(Context context, int horas, int minutos) {
        Intent intent = new Intent(context, AlertasConduccionActivity.class);
        intent.putExtra(CLAVE_HORAS, horas);
        intent.putExtra(CLAVE_MINUTOS, minutos);
        return intent;
    }

    public AlertasConduccionActivity() {
        // Passing false means AutoBaseActivity starts no vehicle loader and hides the vehicle menu
        // item for this screen.
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void cargarFragmentEspecifico() {
        Intent intent = getIntent();
        AlertasConduccionFragment fragment;
        // Only the minutes key is checked, since the two-argument getCallingIntent always writes
        // both. A missing hours value reads as 0; for example, getCallingIntent(ctx, 2, 30) leads
        // to creaFragmentConInfo(2, 30).
        if(intent.hasExtra(CLAVE_MINUTOS)){
            fragment = AlertasConduccionFragment.creaFragmentConInfo(intent.getIntExtra(CLAVE_HORAS,0), intent.getIntExtra(CLAVE_MINUTOS,0));
        }else {
            fragment = new AlertasConduccionFragment();
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

}
