package es.pritafen.mk.appmovil.datos.api.peticion;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hirondelle.date4j.DateTime;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementación del formato MK de peticiones. Implementa un builder para
 * construir una petición y consigue un toString cuando sea necesario.
 * 
 */
public class PeticionBase {

	/**
	 * Parámetros comunes a todas las peticiones
	 */
	private String idTerminal;
	private String version;
	private String token;
	private String servicio;
	private String idioma;
	/**
	 * These three flags drive token handling and are left out of the JSON that Jackson writes.
	 */
	@JsonIgnore
	private boolean necesitaToken;
	@JsonIgnore
	private boolean consumeToken;
	@JsonIgnore
	private boolean generaToken;

	/**
	 * Lista de parámetros
	 */
	private Map<String, Object> parametros;
	
	/**
	 * formatoFecha and formatoHora are date4j patterns: day/month/year with two-digit day and
	 * month, and hours:minutes.
	 */
	private static final String formatoFecha = "DD/MM/YYYY";
	/**
	 * This pattern uses SimpleDateFormat letters and a quoted T, not date4j tokens like the other
	 * three patterns.
	 */
	public static final String formatoMarcaTemporalDate = "dd-MM-yyyy'T'HH:mm:ss.SSS";
	private static final String formatoHora = "hh:mm";
	public static final String formatoMarcaTemporalDateTime = "DD-MM-YYYYThh:mm:ss.fff";
	
	private static final DecimalFormat formateadorDecimal;
	static {
		formateadorDecimal = (DecimalFormat) DecimalFormat.getNumberInstance();
		// Allows at most two decimals, uses a comma separator and no grouping. 1234.567 becomes
		// "1234,57" and 12.0 becomes "12".
		formateadorDecimal.setMaximumFractionDigits(2);
		formateadorDecimal.setGroupingUsed(false);
		// getDecimalFormatSymbols devuelve una copia: hay que volver a asignarla
		DecimalFormatSymbols simbolos = formateadorDecimal.getDecimalFormatSymbols();
		simbolos.setDecimalSeparator(',');
		formateadorDecimal.setDecimalFormatSymbols(simbolos);
	}
	
	private static final NumberFormat formateadorEntero;
	static {
		// Without grouping, 600123456 stays "600123456" instead of getting locale separators.
		formateadorEntero = DecimalFormat.getIntegerInstance();
		formateadorEntero.setGroupingUsed(false);
	}
	
	
	/**
	 * Builder para crear la petición MK
	 * 
	 */
	public static class Builder {
	
		private PeticionBase peticion;
		
		Builder(String idTerminal, 
				String version, 
				String token, 
				String servicio, 
				String idioma,
				boolean necesitaToken,
				boolean consumeToken,
				boolean generaToken) {
			// Each builder wraps a single request. build returns that same instance, so calls made
			// after build still change it.
			peticion = new PeticionBase(idTerminal, version, token, servicio, idioma, necesitaToken, consumeToken, generaToken);
		}
		
		/**
		 * Putting the same name again overwrites the previous value.
		 */
		private void ponParametro(String nombre, Object valor) {
			if (peticion.parametros == null) {
				peticion.parametros = new HashMap<String, Object>();
			}
			peticion.parametros.put(nombre, valor);
		}
		
		public Builder ponDecimal(String nombre, double valor) {
			ponParametro(nombre, formateadorDecimal.format(valor));
			return this;
		}
		
		public Builder ponDecimal(String nombre, float valor) {
			ponParametro(nombre, formateadorDecimal.format(valor));
			return this;
		}
		
		public Builder ponImporte(String nombre, double valor) {
			ponParametro(nombre, formateadorDecimal.format(valor));
			return this;
		}
		
		public Builder ponImporte(String nombre, float valor) {
			ponParametro(nombre, formateadorDecimal.format(valor));
			return this;
		}
		
		public Builder ponFecha(String nombre, DateTime valor) {
			// valor must not be null, because format is called on it directly.
			ponParametro(nombre, valor.format(formatoFecha));
			return this;
		}

		public Builder ponFecha(String nombre, String formato, DateTime valor) {
			ponParametro(nombre, valor.format(formato));
			return this;
		}
		
		public Builder ponHora(String nombre, DateTime valor) {
			ponParametro(nombre, valor.format(formatoHora));
			return this;
		}
		
		public Builder ponEntero(String nombre, long valor) {
			ponParametro(nombre, formateadorEntero.format(valor));
			return this;
		}
		
		public Builder ponEntero(String nombre, int valor) {
			ponParametro(nombre, formateadorEntero.format(valor));
			return this;
		}		
		
		public Builder ponAlfanumerico(String nombre, String valor) {
			ponParametro(nombre, valor);
			return this;
		}
		
		public Builder ponBooleano(String nombre, boolean valor) {
			// Booleans are sent as the Integer 1 or 0, not as true or false.
			ponParametro(nombre, valor ? 1 : 0);	
			return this;
		}
		
		public Builder ponUrl(String nombre, Uri valor) {
			ponParametro(nombre, valor.toString());
			return this;
		}
		
		public Builder ponDato(String nombre, Object valor) {
			ponParametro(nombre, valor);
			return this;
		}
		
		/**
		 * Construye la petición MK
		 * @return petición MK
		 */
		public PeticionBase build() {
			return peticion;
		}
		
	}
	/**
	 * Retorno del servicio
	 * @return servicio
	 */
	public String getServicio() {
		return servicio;
	}
	
	/**
	 * Crea una petición sin parámetros
	 * @param idTerminal identificador del dispositivo
	 * @param version version de la aplicación
	 * @param token id token para comunicación
	 * @param servicio servicio que se invoca en la petición
	 * @param idioma idioma del mensaje
	 * @param necesitaToken necesita token o no
	 * @param consumeToken consume token o no
	 * @param generaToken genera token o no
	 */
	PeticionBase(String idTerminal, String version, String token, String servicio, String idioma, boolean necesitaToken, boolean consumeToken, boolean generaToken) {
		this.idTerminal = idTerminal;
		this.version = version;
		this.token = token;
		this.servicio = servicio;
		this.idioma = idioma;
		this.necesitaToken = necesitaToken;
		this.consumeToken = consumeToken;
		this.generaToken = generaToken;
		
		parametros = new HashMap<String, Object>();
	}
	
	/**
	 * Mensaje con el formato MK
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Peticion (").append(servicio).append(")");
		// The token is shown only for requests that need one.
		if (necesitaToken) {
			sb.append(" token = ").append(token);
		}
		
		return sb.toString();
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean necesitaToken() {
		return necesitaToken;
	}

	public boolean consumeToken() {
		return consumeToken;
	}

	public boolean generaToken() {
		return generaToken;
	}
	
	
	
}
