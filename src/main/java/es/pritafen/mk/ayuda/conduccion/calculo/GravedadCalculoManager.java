package es.pritafen.mk.ayuda.conduccion.calculo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Clase para gestionar las gravedades de los acontecimientos de alta aceleración
 * 
 */
public class GravedadCalculoManager {

	private static final String CONF_GRAVEDAD_MIN_AVISO = "estadistica.manager.gravedad.min.aviso";
	private final static String CONF_GRAVEDAD_TIPO = "estadistica.manager.gravedad.tipo.";
	private final static String SEPARADOR = "#";

	/** Identificador para gravedad no computable */
	public static final GravedadCalculo NO_COMPUTABLE = new GravedadCalculo(-1, "No computable");

	private static GravedadCalculoManager manager;

	/** Gravedades */
	private final List<GravedadCalculo> gravedades;
	private final int gravedadMinimaAviso;

	public GravedadCalculoManager(final Builder builder) {
		gravedadMinimaAviso = builder.getGravedadCalculoMinimaAviso();
		// Read-only view over the builder's list, which keeps configuration order.
		gravedades = Collections.unmodifiableList(builder.getGravedadCalculoes());
	}

	/**
	 * Crea la instancia
	 * 
	 * @param config configuracion
	 */
	public static synchronized void crearInstancia(ConfigAtributos config) {
		if (manager == null) {
			Builder builder = new Builder();
			// Starts non-null only so the loop body runs at least once.
			String key = "";
			String[] valores;
			int i = 1;
			// Reads keys .1, .2 and so on, and stops at the first missing index. A gap in the
			// numbering hides every later level, and list order follows the index.
			while (key != null) {
				key = config.getAtributos().get(CONF_GRAVEDAD_TIPO + i);
				if (key != null) {
					// Expects six fields, "cod#desc#aceleracion#duracion#velocidad#vuelco". The -1
					// limit keeps blank trailing fields, which then fail to parse as numbers.
					valores = key.split(SEPARADOR, -1);
					builder.addGravedadCalculo(valores[0], valores[1], valores[2], valores[3], valores[4], valores[5]);
				}
				i++;
			}

			// This key is required: if it is absent, parseInt receives null and throws
			// NumberFormatException.
			builder.setGravedadCalculoMinimaAviso(
					Integer.parseInt(config.getAtributos().get(CONF_GRAVEDAD_MIN_AVISO)));

			manager = builder.build();
		}
	}

	/**
	 * 
	 * @return singleton
	 */
	public static GravedadCalculoManager getInstancia(ConfigAtributos config) {
		if (manager == null) {
			crearInstancia(config);
		}

		return manager;
	}

	/**
	 * 
	 * @return Lista de gravedades en el orden de configuracion
	 */
	public List<GravedadCalculo> getGravedadesCalculo() {
		return gravedades;
	}

	/**
	 * @return the gravedadMinimaAviso
	 */
	public int getGravedadCalculoMinimaAviso() {
		return gravedadMinimaAviso;
	}

	/**
	 * Builder
	 * 
	 */
	private static class Builder {

		private List<GravedadCalculo> gravedades = new ArrayList<GravedadCalculo>();
		private int gravedadMinimaAviso;

		/**
		 * builder
		 * 
		 * @return GravedadCalculoManager
		 */
		private GravedadCalculoManager build() {
			return new GravedadCalculoManager(this);
		}

		/**
		 * @return the gravedadCalculos
		 */
		private List<GravedadCalculo> getGravedadCalculoes() {
			return gravedades;
		}

		/**
		 * Adiciona la gravedad
		 * 
		 * @param cod codigo
		 * @param desc descripcion
		 * @param aceleracionMediaMin aceleracion media minima
		 * @param duracionPulsoMin duracion minima del pulso
		 * @param velocidadMin incremento de velocidad minimo
		 * @param vuelco indica si es vuelco
		 */
		private void addGravedadCalculo(final String cod, final String desc, final String aceleracionMediaMin, final String duracionPulsoMin, final String velocidadMin, final String vuelco) {
			final int codigo = Integer.parseInt(cod);
			final double aceleracionMedia = Double.parseDouble(aceleracionMediaMin);
			final double duracionPulso = Double.parseDouble(duracionPulsoMin);
			final double incrementoVelocidad = Double.parseDouble(velocidadMin);
			// Any text other than "true", ignoring case, gives false.
			final boolean esVuelco = Boolean.parseBoolean(vuelco);
			final GravedadCalculo gravedad = new GravedadCalculo();
			gravedad.setCodigo(codigo);
			gravedad.setDescripcion(desc);
			gravedad.setAceleracionMediaMin(aceleracionMedia);
			gravedad.setDuracionPulsoMin(duracionPulso);
			gravedad.setIncrementoVelocidadMin(incrementoVelocidad);
			gravedad.setVuelco(esVuelco);
			
			gravedades.add(gravedad);
			
		}
		
		/**
		 * the gravedadMinimaAviso to get
		 */
		public int getGravedadCalculoMinimaAviso() {
			return gravedadMinimaAviso;
		}

		/**
		 * @param gravedadMinimaAviso  the gravedadMinimaAviso to set
		 */
		public void setGravedadCalculoMinimaAviso(int gravedadMinimaAviso) {
			this.gravedadMinimaAviso = gravedadMinimaAviso;
		}

	}

}
