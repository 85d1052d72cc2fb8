/*
 * Trip screen built on AutoBaseActivity. onCreate injects the activity's fields and sets the
 * title, and cargarFragmentEspecifico puts a new ViajesFragment into R.id.fragment_container,
 * replacing any previous content. The options menu adds viajes_menu after whatever the base class
 * inflates.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.ViajesFragment;

/**
 * Trips of the selected vehicle: hosts ViajesFragment and the menu whose items the fragment
 * handles.
 */
public class ViajesActivity extends AutoBaseActivity {

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, ViajesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the @Inject fields are not yet set while the base class's
        // onCreate runs.
        App.injector(this).injecta(this);
        setTitle(getString(R.string.viajes_titulo));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base result is kept and returned, so whether the menu shows is decided by
        // AutoBaseActivity; the viajes_menu items are appended after the base ones.
        boolean creado = super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.viajes_menu, menu);
        return creado;
    }

    @Override
    protected void cargarFragmentEspecifico() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, ViajesFragment.nuevaInstancia())
                .commit();
    }
}
