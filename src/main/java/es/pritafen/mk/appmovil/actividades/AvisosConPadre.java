/*
 * Activity that behaves exactly like AvisosActivity, since its onCreate only delegates to the
 * parent.
 */
package es.pritafen.mk.appmovil.actividades;

import android.os.Bundle;

public class AvisosConPadre extends AvisosActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
