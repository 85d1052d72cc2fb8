package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.LimpiaDeclaracionesEnviadas;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.areaPrivada.activities.APActivityLogin;
import es.pritafen.mk.appmovil.datos.api.EscuchaUpdatesNotificaciones;
import es.pritafen.mk.appmovil.datos.modelo.AvisosManager;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.mgsClub.MCActivityClub;
import es.pritafen.mk.appmovil.ui.BotonHome;
import es.pritafen.mk.appmovil.ui.ContadorDrawable;
import es.pritafen.mk.appmovil.utils.EjecutorMainThread;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

/**
 * Entry screen. It routes home button clicks to each section and logs first and later clicks to
 * analytics. It also shows the unread notification count and runs the sent-declaration cleanup at
 * most once a day.
 */
public class HomeActivity extends CalligraphyActivity
	implements EscuchaUpdatesNotificaciones
{

	@BindView(R.id.boton_home_circular) BotonHome home;
	@BindView(R.id.notificaciones) ImageButton iv;
	@BindView(R.id.textoVersion) TextView textoVersion;

	@Inject GoogleAnalyticsManager googleAnalyticsManager;
	@Inject ListenableFuture<SharedPreferences> prefs;

	private static final String ULTIMA_LIMPIEZA =
		"es.pritafen.mk.appmovil.actividades.HomeActivity.ULTIMA_LIMPIEZA";

	boolean cargado;
	/**
	 * These flags live per instance, so they reset when the activity is recreated. "First time"
	 * means first in this instance.
	 */
	boolean primerClickAuto = true;
	boolean primerClickSalud = true;
	boolean primerClickNotificaciones = true;
	boolean primerClickOficinas = true;
	boolean primerClickTelefonos = true;
	boolean primerClickAyuda = true;
	boolean primerClickSiguenos = true;
	boolean primerClickZonaPrivada = true;
	private ContadorDrawable contadorNotificaciones;


    private BotonHome.BotonHomeClicado escuchador = new BotonHome.BotonHomeClicado() {
        @Override
        public void unBotonSeHaApretado(int idBoton) {
			// Analytics is sent before navigating, for every id, including ids that open nothing.
			enviaDatosGA(idBoton);
			switch (idBoton) {
				case R.id.menu_auto:
					abreMenuAutomovil();
					break;
				case R.id.menu_siguenos:
					abreClub();
					break;
				case R.id.menu_ayuda:
					abreAyuda();
					break;
				case R.id.menu_oficinas:
					abreOficinas();
					break;
				case R.id.menu_salud:
					abreSalud();
					break;
				case R.id.menu_telefonos:
					abreTelefonos();
					break;
				case R.id.zona_privada:
					abreZonaPrivada();
					break;
			}
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		// Injection and binding must come before home, iv and the analytics manager are used
		// below.
		App.injector(this).injecta(this);
		ButterKnife.bind(this);

		home.ponEscuchadorDeBotonClicado(escuchador);

		// The counter wraps the button's current drawable, which must be a BitmapDrawable or the
		// cast fails.
		contadorNotificaciones = new ContadorDrawable(getResources(), (BitmapDrawable) iv.getDrawable());
		iv.setImageDrawable(contadorNotificaciones);

		//para mostrar la version diferente a en produccion
		muestraVersion();

        // Cleanup starts only once the preferences future resolves. The callback runs on the main
        // thread.
        Futures.addCallback(prefs,
            new FutureCallback<SharedPreferences>() {
                @Override
                public void onSuccess(SharedPreferences result) {
                    lanzaLimpieza(result);
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("MGS", "Error obteniendo prefs", t);
                }
            }, EjecutorMainThread.INSTANCIA);

	}

    private void lanzaLimpieza(SharedPreferences prefs) {
        //calcula ultima vez que se ejecuto y lo hace como mucho una vez al dia

        long ultimaLimpieza;
        // A value stored under this key with another type counts as never having run.
        try {
            ultimaLimpieza = prefs.getLong(ULTIMA_LIMPIEZA, -1L);
        } catch (ClassCastException e) {
            Log.w("HomeActivity", e.getMessage());
            ultimaLimpieza = -1L;
        }

        DateTime ahora = DateTime.now(TimeZone.getDefault());
        // Runs when no time is stored or the last run is at least one calendar day back. For
        // example, a run at 23:50 yesterday and now 00:10 gives numDaysFrom 1, so cleanup runs
        // again.
        boolean lanzar =  (-1L != ultimaLimpieza
            && DateTime.forInstant(ultimaLimpieza, TimeZone.getDefault()).numDaysFrom(ahora) < 1  ?
                false : true);


        if(lanzar) {
            long momento = ahora.getMilliseconds(TimeZone.getDefault());
            // The time is stored before cleanup starts, so a failing cleanup still waits until the
            // next day. A non-positive time skips both steps.
            if(momento > 0L) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(ULTIMA_LIMPIEZA, momento);
                editor.apply();

                LimpiaDeclaracionesEnviadas.comienzaLimpieza(this);
            }
        }
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("cargado", cargado);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bell shows how many notifications are still unread once the server's are stored.
		new AvisosManager(this).actualiza()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::notificacionesActualizadas,
				error -> Log.e("MGS", "Error actualizando notificaciones", error));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick(R.id.notificaciones)
	void entraNotificaciones() {
		startActivity(AvisosActivity.getCallingIntent(this));
		// Logs "primera_vez" on the first click in this instance and "resto_veces" on every later
		// click.
		if(primerClickNotificaciones) {
			primerClickNotificaciones = false;
			googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_primera_vez", "notificaciones");
		} else
			googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_resto_veces", "notificaciones");

	}

	private void muestraVersion() {
		if(null != textoVersion) {
			textoVersion.setText("Version desarrollo: 3.9.2  (139)");
			textoVersion.setVisibility(View.GONE);
		}
	}

	public void abreTelefonos() {
		startActivity(TelefonosActivity.getCallingIntent(this));
	}


	public void abreAyuda() {
		startActivity(FAQActivity.getCallingIntent(this));
	}

	public void abreSeccionSiguenos() {
		startActivity(SiguenosActivity.getCallingIntent(this));
	}

	public void abreMenuAutomovil() {
		startActivity(AutoActivity.getCallingIntent(this));
	}

	public void abreOficinas() {
		startActivity(PuntoInteresActivity.getCallingIntent(this, MGSPuntoInteres.OFICINA));
	}

	public void abreSalud() {
		startActivity(SaludActivity.getCallingIntent(this));
	}

	public void abreZonaPrivada() {
		startActivity(APActivityLogin.getCallingIntent(this));
	}

	public void abreClub() {
		startActivity(MCActivityClub.getCallingIntent(this));
	}

	public static Intent getCallingIntent(Context context) {
		return new Intent(context, HomeActivity.class);
	}

	@Override
	public void notificacionesActualizadas(long notificacionesSinLeer) {
		// The cast truncates counts above Integer.MAX_VALUE.
		contadorNotificaciones.setValor((int)notificacionesSinLeer);
	}

	/**
	 * Envia a GA la informacion del boton clicado de la activity de inicio
	 * @param idBoton - Identificador del boton
	 */
	private void enviaDatosGA(int idBoton) {
		// Each case logs "primera_vez" once per instance and "resto_veces" after that. Ids without
		// a case send nothing.
		switch(idBoton) {
			case R.id.menu_auto:
				if(primerClickAuto) {
					primerClickAuto = false;
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_primera_vez", "auto");
				} else
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_resto_veces", "auto");
				break;
			case R.id.menu_salud:
				if(primerClickSalud) {
					primerClickSalud = false;
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_primera_vez", "salud");
				} else
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_resto_veces", "salud");
				break;
			case R.id.menu_telefonos:
				if(primerClickTelefonos) {
					primerClickTelefonos = false;
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_primera_vez", "telefonos");
				} else
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_resto_veces", "telefonos");
				break;
			case R.id.menu_ayuda:
				if(primerClickAyuda) {
					primerClickAyuda = false;
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_primera_vez", "ayuda");
				} else
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_resto_veces", "ayuda");
				break;
			case R.id.menu_oficinas:
				if(primerClickOficinas) {
					primerClickOficinas = false;
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_primera_vez", "oficinas");
				} else
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_resto_veces", "oficinas");
				break;
			case R.id.menu_siguenos:
				if(primerClickSiguenos) {
					primerClickSiguenos = false;
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_primera_vez", "siguenos");
				} else
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_resto_veces", "siguenos");
				break;
			case R.id.zona_privada:
				if(primerClickZonaPrivada) {
					primerClickZonaPrivada = false;
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_primera_vez", "zona_privada");
				} else
					googleAnalyticsManager.nuevoEvento("inicio", "boton_presionado_resto_veces", "zona_privada");

				break;
		}
	}
}
