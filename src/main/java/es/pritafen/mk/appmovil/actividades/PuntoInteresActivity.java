/*
 * Points-of-interest screen on AutoBaseActivity that shows a PuntoInteresFragment for a given
 * tipo. getCallingIntent stores the fragment's argument bundle and a show-vehicle flag. onCreate
 * passes the flag to funcionMostrarAutoActiva, and cargarFragmentEspecifico builds the fragment
 * from the stored bundle.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.pritafen.mk.appmovil.R;

public class PuntoInteresActivity extends AutoBaseActivity {
    private static final String MUESTRA_VEHICULO = "muestra-vehiculo";
    private static final String ARGUMENTOS = "argumentos";

    public PuntoInteresActivity() {
        super(false);
    }

    public static Intent getCallingIntent(Context context, int tipo) {
        // The show-vehicle flag defaults to false.
        return PuntoInteresActivity.getCallingIntent(context, tipo, false);
    }

    public static Intent getCallingIntent(Context context, int tipo, boolean mostrarVehiculo) {
        Intent i = new Intent(context, PuntoInteresActivity.class);

        // The fragment builds its own arguments, so the key it reads in onCreate matches.
        i.putExtra(ARGUMENTOS, PuntoInteresFragment.generaArgumentos(tipo));
        i.putExtra(MUESTRA_VEHICULO, mostrarVehiculo);

        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An absent flag counts as false.
        funcionMostrarAutoActiva(getIntent().getBooleanExtra(MUESTRA_VEHICULO, false));
    }

    @Override
    protected void cargarFragmentEspecifico() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container,
                        PuntoInteresFragment.nuevaInstanciaConArgs(getIntent().getBundleExtra(ARGUMENTOS)))
                .commit();
    }
}
