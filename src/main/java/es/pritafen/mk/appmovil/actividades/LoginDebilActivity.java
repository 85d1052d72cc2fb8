/*
 * Hosts LoginDebilFragment and exposes the fragment's result parsing to callers. A caller launches
 * it with intentDeInvocacion and decodes the returned intent with parseaResultado. Back yields
 * RESULT_CANCELED.
 */
package es.pritafen.mk.appmovil.actividades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.datos.api.respuesta.DatosVerificacion;
import es.pritafen.mk.appmovil.fragmentos.LoginDebilFragment;

public class LoginDebilActivity extends CalligraphyActivity {
    public static Intent intentDeInvocacion(Context ctx) {
        return new Intent(ctx, LoginDebilActivity.class);
    }

    /**
     * Delegates to the fragment, so callers need not know which fragment produces the result.
     */
    public static DatosVerificacion parseaResultado(Intent intent) {
        return LoginDebilFragment.parseaResultado(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Checks the container rather than savedInstanceState, so a fragment that is already
        // attached is never replaced.
        if (fragmentManager.findFragmentById(android.R.id.content) == null) {
            final LoginDebilFragment nuevaInstancia = LoginDebilFragment.nuevaInstancia();

            fragmentManager.beginTransaction().replace(android.R.id.content, nuevaInstancia).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller sees a cancel.
        setResult(Activity.RESULT_CANCELED);

        super.onBackPressed();
    }
}
