package es.pritafen.mk.appmovil.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import es.pritafen.mk.appmovil.R;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.util.TimeZone;

/**
 * Gestor del parking. Mantiene el estado sobre la posición aparcada en sharedPreferences
 */
public class GestionParking {
	/**
	 * A null alarm, null position or null image means none is set.
	 */
	DateTime alarma;
	boolean iniciado = false;
	LatLng posicionCoche;
	ImagenInfo imagen;

	public static final String PREFS = "PREFERENCIAS_PARKING";
	public static final String PREFS_LAT = "PREFERENCIAS_PARKING_LAT";
	public static final String PREFS_LNG = "PREFERENCIAS_PARKING_LNG";
	public static final String PREFS_IMAGEN_ID = "PREFERENCIAS_PARKING_IMAGEN_ID";
	public static final String PREFS_IMAGEN_URI = "PREFERENCIAS_PARKING_IMAGEN_URI";
	public static final String PREFS_ALARMA = "PREFERENCIAS_PARKING_ALARMA";
	public static final String PREFS_INICIADO = "PREFERENCIAS_PARKING_INICIADO";
	private static final String PREFS_VERSION = "version-fichero";
	/**
	 * Preferences saved with a lower version are ignored on load, and the parking counts as not
	 * started.
	 */
	private static int VERSION = 2;

	private Context contexto;
	private EscuchadorPuntoCoche escuchador;

	/**
	 * Listener para cominicar que el punto del coche ha cambiado.
	 */
	public interface EscuchadorPuntoCoche {
		void cuandoPuntoCocheCambiado();
	}

	public GestionParking(Context contexto, EscuchadorPuntoCoche escuchador) {
		// The application context is kept so this object does not hold on to an Activity.
		this.contexto = contexto.getApplicationContext();
		this.escuchador = escuchador;
		this.cargaEstado();
	}

	/**
	 * Obtiene la fecha/hora contenida en la alarma
	 *
	 * @return null si no hay ninguna alarma establecida
	 */
	public DateTime getAlarma() {
		return alarma;
	}

	/**
	 * Establece la alarma asociada al punto de coche y salva el estado actual
	 *
	 * @param alarma La fecha/hora de la alarma. Si es nulo se borra la alarma.
	 */
	public void setAlarma(DateTime alarma) {
		this.setAlarma(alarma, true);
	}

	/**
	 * Establece la alarma y permite controlar cuando salvar los datos ya que en muchas ocasiones
	 * el cambio de alarma implica el cambio de la posición.
	 *
	 * @param alarma La fecha/hora de la alarma. Si es nulo se borra la alarma.
	 * @param salvar true si se desea salvar los cambios.
	 */
	private void setAlarma(DateTime alarma, boolean salvar) {
		this.alarma = alarma;

		// Establece las alarmas
		if (isIniciado() && alarma != null) instalaAlarma();
		if (alarma == null) eliminaAlarma();

		// Salva los datos
		if (salvar) salvaEstado();
	}


	/**
	 * Indica si el parking está marcado como iniciado.
	 */
	public boolean isIniciado() {
		return iniciado;
	}

	/**
	 * Marca el parking como iniciado y establece el nuevo punto del coche.<br/>
	 * Notifica al escuchador mediante {@link EscuchadorPuntoCoche#cuandoPuntoCocheCambiado()} si lo hay.
	 */
	public void setIniciado(LatLng posicion) {
		// A null position means the parking is stopped.
		this.iniciado = posicion != null;

		// Si no está iniciado, el punto se pone a nulo
		// Si está iniciado el punto se pone con el valor pasado y si hay alarma se instala
		if (this.iniciado) {
			posicionCoche = posicion;
			if (alarma != null) instalaAlarma();
			salvaEstado();
		} else {
			posicionCoche = null;
			// Passes false to skip saving here, because the state is saved once below after both
			// fields change.
			setAlarma(null, false);
		}

		// Salva los datos del punto del coche y de las alarmas.
		salvaEstado();

		// Avisa del cambio de punto
		if (escuchador != null) escuchador.cuandoPuntoCocheCambiado();
	}

	/**
	 * Borra la imagen actual y actualiza las preferencias.
	 */
	public void borraImagen() {
		this.borraImagen(true);
	}

	/**
	 * Borra la imagen actual y opcionalmente actualiza las preferencias.<br/>
	 * ¡ATENCIÓN! NO genera aviso de cambio de posición a los escuchadores.
	 */
	private void borraImagen(boolean salvar) {
		if (imagen != null) {
			Uri uri = imagen.getUri();
			if (uri != null) {
				File file = new File(uri.getPath());
				if (file.exists()) {
					// Deletes the file at the URI's path before the reference is dropped.
					file.delete();
				}
			}
		}
		imagen = null;
		// Salva los datos de la imagen
		if (salvar) salvaEstado();
	}

	/**
	 * Obtiene el punto del coche.
	 *
	 * @return null si no hay punto establecido.
	 */
	public LatLng getPosicionCoche() {
		return posicionCoche;
	}

	/**
	 * Establece el punto del coche aunque el parking no esté establecido como iniciado.<br/>
	 * Notifica al escuchador mediante {@link EscuchadorPuntoCoche#cuandoPuntoCocheCambiado()} si lo hay.
	 */
	public void setPosicionCoche(LatLng posicionCoche) {
		// Does not change iniciado. A position can be stored while the parking is not started.
		this.posicionCoche = posicionCoche;
		// Avisa del cambio de punto
		if (escuchador != null) escuchador.cuandoPuntoCocheCambiado();
		// Salva los cambios en el estado
		salvaEstado();
	}

	/**
	 * Obtiene la imagen asociada al punto del coche.
	 *
	 * @return null si no hay imagen asociada.
	 */
	public ImagenInfo getImagen() {
		return imagen;
	}

	/**
	 * Establece una nueva imagen asociada al punto del coche y salva el estado actual.<br/>
	 * Si la imagen actual es distinta de la nueva se borra la que esté almacenada.
	 *
	 * @param imagen La nueva imagen. Puede ser nula.
	 */
	public void setImagen(ImagenInfo imagen) {

		// Si se está actualizando con la misma imagen no hay que hacer nada.
		if (this.imagen == imagen) return;

		// Comprueba si ya existe una imagen para borrarla.
		if (this.imagen != null) {
			// Si la imagen no es nula y es igual a la que hay no hace nada.
			if (imagen != null && this.imagen.getUri().equals(imagen.getUri())) return;
			// Si no es nula o no es igual borra la anterior.
			borraImagen(false);
		}
		// Si hay imagen la establece como la nueva.
		this.imagen = imagen;

		// Salva los datos de la imagen
		salvaEstado();
	}

	/**
	 * Indica si hay imagen en la ubicación actual.
	 */
	public boolean hayImagen() {
		return this.imagen != null;
	}

	/**
	 * Salva el estado de las distintas posiciones, alarma iniciado.
	 */
	private void salvaEstado() {
		SharedPreferences.Editor editor = contexto.getSharedPreferences(PREFS, Context
				.MODE_PRIVATE).edit();

		editor.putBoolean(PREFS_INICIADO, iniciado);
		editor.putInt(PREFS_VERSION, VERSION);

		if (alarma != null) {
			editor.putString(PREFS_ALARMA, alarma.toString());
		} else {
			editor.remove(PREFS_ALARMA);
		}

		if (posicionCoche != null) {
			// Stored as whole millionths of a degree, truncated toward zero. For example,
			// 40.4167754 becomes 40416775.
			long lat = (long) (posicionCoche.latitude * 1E6);
			long lng = (long) (posicionCoche.longitude * 1E6);
			editor.putLong(PREFS_LAT, lat);
			editor.putLong(PREFS_LNG, lng);

		} else {
			editor.remove(PREFS_LAT);
			editor.remove(PREFS_LNG);
		}

		// Salva el identificador de imagen
		if (imagen != null) {
			editor.putLong(PREFS_IMAGEN_ID, imagen.getId());
			editor.putString(PREFS_IMAGEN_URI, imagen.getUri().toString());
		} else {
			editor.remove(PREFS_IMAGEN_ID);
			editor.remove(PREFS_IMAGEN_URI);
		}
		editor.apply();
	}

	/**
	 * Carga el estado de las distintas posiciones, alarma iniciado.
	 */
	public void cargaEstado() {

		// Obtiene las preferencias
		SharedPreferences pref = contexto.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

		// Obtiene la versión
		int version = pref.getInt(PREFS_VERSION, 1);
		iniciado = pref.getBoolean(PREFS_INICIADO, false);

		// Si la versión del fichero es más antigua debe considerarse no iniciado
		if (version < VERSION) {
			iniciado = false;
			return;
		}

		// Obtiene la posición del coche
		if (pref.contains(PREFS_LAT) && pref.contains(PREFS_LNG)) {

			Long lva = pref.getLong(PREFS_LAT, 0);
			Long lga = pref.getLong(PREFS_LNG, 0);

			double latf = (double) lva / 1E6;
			double lonf = (double) lga / 1E6;
			posicionCoche = new LatLng(latf, lonf);
		}

		// Obtiene la imagen
		if (pref.contains(PREFS_IMAGEN_ID)) {
			long id = pref.getLong(PREFS_IMAGEN_ID, 0);
			// An id of 0 is treated as no image.
			if (id != 0) {
				Uri uri = Uri.parse(pref.getString(PREFS_IMAGEN_URI, ""));
				imagen = new ImagenInfo(id, uri);
			}
		}

		// Obtiene la alarma
		if (pref.contains(PREFS_ALARMA)) {
			String str = pref.getString(PREFS_ALARMA, null);
			if (str != null) {
				alarma = new DateTime(str);
				// Si la alarma ha vencido se borra.
				if (DateTime.now(TimeZone.getDefault()).gteq(alarma)) {
					setAlarma(null);
				}
			}
		}
		// Notifica del cambio de punto.
		if (iniciado && escuchador != null) {
			escuchador.cuandoPuntoCocheCambiado();
		}
	}

	/**
	 * Instala la alarma.
	 */
	public void instalaAlarma() {
		// Cancels first, so at most one parking alarm stays scheduled.
		eliminaAlarma();
		// Si hay alarma la programa.
		if (alarma != null) {
			AlertasUtils.creaAlarmaParking(contexto, this);
		}
	}

	/**
	 * Elimina la alarma.
	 */
	private void eliminaAlarma() {
		AlertasUtils.eliminaAlarma(contexto, R.id.alarma_Parking);
	}

}
