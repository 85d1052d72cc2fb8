/*
 * Screen that inflates its help layout and then puts a fresh help-list fragment into the contenido
 * container.
 */
package es.pritafen.mk.appmovil.actividades;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.AyudaAGListaFragment;

public class AyudaAGActivity extends CalligraphyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayuda_ag);
		FragmentTransaction transaccion = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the container, such as one restored after
		// re-creation, so only one list is ever stacked there.
		transaccion.replace(R.id.contenido, AyudaAGListaFragment.nuevaInstancia()).commit();
	}
}
