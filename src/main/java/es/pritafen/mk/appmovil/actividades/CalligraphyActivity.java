/*
 * Base activity for the app's screens. It wraps the base context through ViewPump so inflated
 * views pass through its interceptors, and it keeps a custom title TextView in step with the
 * activity title. While in the foreground, it shows a certificate-pinning failure dialog when a
 * matching local broadcast arrives. The title view comes either from a custom action bar view in
 * onCreate or from a toolbar found once content is set, and setTitle pushes later changes to
 * whichever one was bound.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class CalligraphyActivity extends AppCompatActivity {

	/**
	 * Null until onCreate or onContentChanged binds a title view, which is why setTitle checks it
	 * first.
	 */
	private TextView title;

	private BroadcastReceiver receptorAvisoSeguridad = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action opens the dialog; any other action delivered to the receiver is
			// ignored.
			if ("es.pritafen.mk.appmovil.seguridad.CAUSA.FALLA-PINNING".equals(action)) {
				muestraDialogoPinFallido();
			}
		}
	};

	// muestra un dialogo indicando que el pinning del certificado esta fallando
	private void muestraDialogoPinFallido() {
		CreadorDialogs.certificatePinningFailed(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		// The custom title is only installed when the action bar is already set to show a custom
		// view.
		if (null != actionBar && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
			actionBar.setCustomView(R.layout.toolbar_title);
			title = (TextView) actionBar.getCustomView();
			title.setText(getTitle());
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs on each setContentView, which subclasses call after super.onCreate, so a layout
		// with a toolbar replaces the action bar and title bound earlier.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (null != toolbar) {
			setSupportActionBar(toolbar);
			// Expects the toolbar to contain a titulo_toolbar TextView, since setText is called on
			// it without a null check.
			title = (TextView) toolbar.findViewById(R.id.titulo_toolbar);
			title.setText(getTitle());
		}
	}

	@Override
	public void setTitle(CharSequence titulo) {
		super.setTitle(titulo);
		if (null != title) {
			title.setText(getTitle());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so the dialog can only appear while the activity
		// is in the foreground.
		IntentFilter confDescargaFilter = new IntentFilter("es.pritafen.mk.appmovil.seguridad.CAUSA.FALLA-PINNING");
		confDescargaFilter.addCategory("es.pritafen.mk.appmovil.seguridad.ALERTA");
		LocalBroadcastManager
			.getInstance(this)
			.registerReceiver(receptorAvisoSeguridad, confDescargaFilter);
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager
			.getInstance(this)
			.unregisterReceiver(receptorAvisoSeguridad);
		super.onPause();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}
}
