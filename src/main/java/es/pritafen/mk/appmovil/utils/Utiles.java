/*
 * Static helpers used across the app: running Runnables on AsyncTask's serial or thread-pool
 * executor, checking location permission, formatting text (joined strings, locale currency,
 * 24-character IBANs, degree-minute-second coordinates), reading one text entry from a zipped
 * asset, rounding doubles, filtering decimal input, turning a LatLng into a Location, picking the
 * best geocoded address and starting a phone call. No method keeps state between calls, so they
 * can be called in any order. The only class-level setup is the MessageDigest, created once when
 * the class loads.
 */
package es.pritafen.mk.appmovil.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import es.pritafen.mk.appmovil.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utiles {
	private static final String ALGORITMO_CRIPTO = "MD5";
	private static final String RELLENO = "0000000000"; //10 longitud
	private static final String ENCODE = "UTF-8";
	/**
	 * Set by the static initializer when the class loads, and left null if the platform cannot
	 * supply the algorithm.
	 */
	private static MessageDigest digester = null;
	/**
	 * Both lengths come from the padding string: 10 here and 20 for the doubled value.
	 */
	private static final int LONGITUD = RELLENO.length();
	private static final int LONGITUD_DOBLE = LONGITUD * 2;

	/**
	 * The thread pool may run submitted tasks at the same time, while the serial executor runs
	 * them one by one in the order they were queued.
	 */
	private static Executor paralelo = AsyncTask.THREAD_POOL_EXECUTOR;
	private static Executor serie = AsyncTask.SERIAL_EXECUTOR;

	/**
	 * The queue is AsyncTask's shared serial queue, so a task here also waits behind any AsyncTask
	 * run serially elsewhere in the process.
	 */
	public static void ejecutaEnSerie(Runnable tarea) {
		serie.execute(tarea);
	}

	/**
	 * Tasks sent here have no ordering guarantee relative to each other, so any data they share
	 * must be synchronized by the tasks themselves.
	 */
	public static void ejecutaEnParalelo(Runnable tarea) {
		paralelo.execute(tarea);
	}

	static {
		// Runs once, on first use of the class, before any static method executes.
		try {
			digester = MessageDigest.getInstance(ALGORITMO_CRIPTO);
		} catch (NoSuchAlgorithmException e) {
			Log.e("MGS", "Error obteniendo digester", e);
			digester = null;
		}
	}

	/**
	 * Either location permission is enough. Because of the short-circuit, fine location is only
	 * checked when coarse location is not granted.
	 */
	public static boolean checkGPSPermission(@NonNull Context context) {
		boolean permisoLocalizacion = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		permisoLocalizacion = permisoLocalizacion || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		return permisoLocalizacion;
	}

	/**
	 * The delimiter is added only once the builder already holds text, so no delimiter comes
	 * before the first item. A leading empty segment suppresses the next delimiter: join(",", {"",
	 * "b"}) gives "b". An empty array gives "". The capacity of 13 characters per segment only
	 * presizes the builder.
	 */
	public static String join(String delimiter, String[] s) {
		StringBuilder builder = new StringBuilder(s.length * 13);
		for (String segment : s) {
			if (builder.length() > 0) {
				builder.append(delimiter);
			}
			builder.append(segment);
		}
		return builder.toString();
	}

	/**
	 * A null or empty numero gives "". Any other value is parsed as a double, so non-numeric text
	 * throws NumberFormatException. The symbol comes from the locale's own currency, so a locale
	 * without a country makes Currency.getInstance throw. For example, "12345.5" with Spanish
	 * locale gives "12.345,5 €", and with parentesis true it gives " (12.345,5 €)", leading space
	 * included.
	 */
	public static String formatearAEuroPrecio(final String numero, final boolean parentesis, final Locale locale) {
		String cadena = "";
		if (numero != null && !numero.isEmpty()) {
			cadena = NumberFormat.getInstance(locale).format(Double.parseDouble(numero));
			cadena = cadena.concat(" ").concat(Currency.getInstance(locale).getSymbol());
			if (parentesis) {
				cadena = " (".concat(cadena).concat(")");
			}
		}
		return cadena;
	}

	/***
	 * Este método formatea el iban proporcionado, formateo dividido por bloques suponiendo ES:
	 * <code>
	 *
	 * ES00 0000 0000 0000 0000 0000
	 * </code>
	 * @param iban el iban a formatear en bloques de 4
	 * @return [es] iban formateado
	 */
	public static String formatearIBAN(String iban) {
		if (TextUtils.isEmpty(iban)) {
			return "";
		}
		// Only exactly 24 characters get split. Any other length, including an IBAN that is
		// already spaced, comes back unchanged. A 24-character input becomes six groups of 4 with
		// single spaces between them, 29 characters in all.
		if (iban.length() != 24) {
			return iban;
		}
		return iban.substring(0, 4) + " " + iban.substring(4, 8) + " " + iban.substring(8, 12) + " " + iban.substring(12, 16) + " " + iban.substring(16, 20) + " " + iban.substring(20, 24);
	}

	/**
	 * Returns true when the text is not exactly two letters followed by two digits. Because
	 * matches() tests the whole string, only the first four characters should be passed: "ES12"
	 * gives false, but a full IBAN gives true.
	 */
	public static boolean hayErrorEnIBANPrimeros4Digitos(String iban) {
		Pattern pattern = Pattern.compile("([a-zA-Z]{2}[0-9]{2})");
		Matcher matcher = pattern.matcher(iban);
		return !matcher.matches();
	}


	/**
	 * Entries are scanned in order, and the first one whose name matches case-insensitively is
	 * read as UTF-8. Its lines are joined with the line breaks dropped. If no entry matches, the
	 * result is "". Closing the zip stream also closes the asset stream it wraps.
	 */
	public static String obtenerAssetComprimidoString(final Context context, final String archivoZip, final String archivoComprimido) throws IOException {
		ZipInputStream zis;
		AssetManager assetManager = context.getAssets();
		InputStream is = assetManager.open(archivoZip);
		zis = new ZipInputStream(is);
		ZipEntry ze;
		StringBuilder jsonString = new StringBuilder();
		while ((ze = zis.getNextEntry()) != null) {
			if (ze.getName().equalsIgnoreCase(archivoComprimido)) {
				BufferedReader streamReader = new BufferedReader(new InputStreamReader(zis, ENCODE));
				String currentLine;
				while ((currentLine = streamReader.readLine()) != null) {
					jsonString.append(currentLine);
				}
				break;
			}
		}
		zis.close();
		return jsonString.toString();
	}


	/***
	 * Este método convierte una localización en coordenadas de Google Maps en coordenadas
	 * en sexagesimal
	 *
	 * @param localizacion [es] la localización
	 * @return [es] coordenadas en forma de String
	 */
	public static String conversorGrados(LatLng localizacion) {
		if (localizacion == null) {
			return "Captura inválida";
		}
		// The cast truncates to whole seconds of the absolute value; the letter gives the sign.
		// Example: latitude 40.4168 gives 145500 s, which prints as 40°25'0"N.
		int segundos = (int) (Math.abs(localizacion.latitude) * 3600);
		int latitudGrados = segundos / 3600;
		int latitudMinutos = (segundos % 3600) / 60;
		int latitudSegundos = (segundos % 3600) % 60;

		// Longitude follows the same truncation. For example, -3.7038 gives 13333 s, which is
		// 3°42'13".
		segundos = (int) (Math.abs(localizacion.longitude) * 3600);
		int longitudGrados = segundos / 3600;
		int longitudMinutos = (segundos % 3600) / 60;
		int longitudSegundos = (segundos % 3600) % 60;
		// A hemisphere letter replaces the sign, and zero counts as N or E. A negative longitude
		// is marked "O", so (40.4168, -3.7038) gives 40°25'0"N · 3°42'13"O.
		StringBuilder cadena = new StringBuilder()
				.append(latitudGrados).append("°").append(latitudMinutos).append("'").append(latitudSegundos).append("\"")
				.append((localizacion.latitude >= 0) ? "N" : "S")
				.append(" · ")
				.append(longitudGrados).append("°").append(longitudMinutos).append("'").append(longitudSegundos).append("\"")
				.append((localizacion.longitude >= 0) ? "E" : "O");
		return cadena.toString();
	}

	/**
	 * Método que alterna entre mostrar y ocultar el teclado
	 *
	 * @param activity    contexto activity
	 * @param showSoftKey no se usa; el teclado siempre se alterna
	 */
	public static void forzarCambioTeclado(Context activity, boolean showSoftKey) {
		// The service lookup can return null, and then nothing happens. toggleSoftInput shows the
		// keyboard if it is hidden and hides it if it is shown.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	/**
	 * new BigDecimal(double) keeps the exact binary value, so HALF_UP applies to that value and
	 * not to the decimal literal. For example, 2.675 with 2 decimals gives 2.67, because the
	 * stored double is slightly below 2.675. NaN or infinity makes the constructor throw.
	 */
	public static double formatearNumeroDecimales(final double numero, final int nDecimales) {
		BigDecimal bd = new BigDecimal(numero);
		bd = bd.setScale(nDecimales, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	public static InputFilter inputFilterDecimal(final int precisionParteEntera, final int precisionParteDecimal) {
		// Both parts may have zero digits, so "", "12." and ".5" all pass. With (3, 2), "123.45"
		// is accepted and "1234" is rejected.
		final Pattern patronDecimal = Pattern.compile("^(\\d{0," + String.valueOf(precisionParteEntera) + "})(\\.\\d{0," + String.valueOf(precisionParteDecimal) + "})?$");

		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Obtener la parte nueva de la entrada
				String porcionIntroducidaUsuario = source.subSequence(start, end).toString();

				// Construir la entrada completa del usuario a partir del texto existente y la parte nueva
				String entradaUsuario = dest.subSequence(0, dstart).toString() + porcionIntroducidaUsuario + dest.subSequence(dend, dest.length()).toString();

				// Aceptar comas como separador decimal
				entradaUsuario = entradaUsuario.replace(",", ".");
				// The comma swap applies only to the copy being checked. Returning null keeps the
				// typed text as it is, so a comma stays in the field, while returning "" discards
				// the whole insertion, including a pasted block.
				Matcher matcher = patronDecimal.matcher(entradaUsuario);
				if (matcher.matches()) {
					// No hay cambios!
					return null;
				}
				// Retornar una cadena vacía si la entrada no es correcta
				return "";
			}
		};
	}

	public static Location latLngALocation(final LatLng latlng) {
		if (latlng == null) {
			return null;
		}
		// The provider string is only a label. Time, accuracy and other fields stay at their
		// defaults.
		Location mLocation = new Location("from-latlng");
		mLocation.setLatitude(latlng.latitude);
		mLocation.setLongitude(latlng.longitude);
		return mLocation;
	}

	public static String extraeMejorDireccion(List<Address> direcciones) {
		Address mejorDireccion = null;
		for (Address direccion : direcciones) {
			// The first address becomes the default, and any later one tagged ROOFTOP replaces it,
			// so the last ROOFTOP entry wins. An empty list leaves it null, and the method returns
			// null.
			if ((mejorDireccion == null) || (direccion.getExtras().containsKey("location_type") && "ROOFTOP".equals(direccion.getExtras().getString("location_type")))) {
				mejorDireccion = direccion;
			}
		}

		if (mejorDireccion != null) {
			// Produces "line, postcode locality", for example "Calle Mayor 1, 28013 Madrid". The
			// postal code appears only alongside a locality. An address with neither gives ""
			// rather than null.
			StringBuilder direccionStr = new StringBuilder();
			if (!TextUtils.isEmpty(mejorDireccion.getAddressLine(0))) {
				direccionStr.append(mejorDireccion.getAddressLine(0));
			}
			if (!TextUtils.isEmpty(mejorDireccion.getLocality())) {
				if (direccionStr.length() > 0) {
					direccionStr.append(", ");
				}
				if (!TextUtils.isEmpty(mejorDireccion.getPostalCode())) {
					direccionStr.append(mejorDireccion.getPostalCode()).append(" ");
				}
				direccionStr.append(mejorDireccion.getLocality());
			}
			return direccionStr.toString();
		}
		return null;
	}

	public static void llamar(Context context, String telefono) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		// telefono is put after the fixed 0034 prefix without change, so "912345678" becomes
		// "tel:0034912345678".
		intent.setData(Uri.parse("tel:0034" + telefono));
		// NEW_TASK lets the call start from a context that is not an Activity, which would
		// otherwise fail.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_CALL dials without asking the user. When the check returns false, nothing happens
		// and no error is reported.
		boolean permitido = PermissionsUtils.checkTelefonoPermission(context);
		if ((permitido)) {
			context.startActivity(intent);
		}
	}

}
