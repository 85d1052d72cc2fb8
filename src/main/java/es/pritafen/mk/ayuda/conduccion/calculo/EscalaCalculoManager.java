/*
 * Builds, once, a read-only lookup of calculation scales keyed first by a one-character identifier
 * and then by scale factor, and answers lookups by event identifier. crearInstancia scans the
 * configuration for keys with the scale prefix, parses each value's four '#'-separated fields
 * through the Builder, and stores the built manager in the static field. getInstancia builds it on
 * first use. Once the manager exists, any configuration passed to later calls is ignored.
 */
package es.pritafen.mk.ayuda.conduccion.calculo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Clase para gestionar las escalas de calculo
 * 
 */
public class EscalaCalculoManager {
	
	/**
	 * Only the prefix of the key is checked; the identifier and factor come from the value itself.
	 */
	private final static String CONF_ESCALA_TIPO = "estadistica.manager.escala.tipo.";
	
	/**
	 * Together these select the single character at index 5 of an event identifier, e.g. "ABCDEFG"
	 * gives "F".
	 */
	private final static int IDENT_POS_INI = 5;
	private final static int IDENT_POS_FIN = 6;

	private final static String SEPARADOR = "#";

	/** Escalas */
	private final Map<String, Map<Double, EscalaCalculo>> EscalaCalculos;

	private static EscalaCalculoManager manager;

	
	/**
	 * Each inner map and the outer map are wrapped as read-only views, so the manager cannot be
	 * altered through its lookups.
	 */
	private EscalaCalculoManager(final Builder builder) {
		final Map<String, Map<Double, EscalaCalculo>> mapObj = new HashMap<String, Map<Double, EscalaCalculo>>();

		for (final String key : builder.getEscalaCalculos().keySet()) {
			mapObj.put(key,
					Collections.unmodifiableMap(builder.getEscalaCalculos().get(key)));
		}

		this.EscalaCalculos = Collections.unmodifiableMap(mapObj);
	}

	/**
	 * Crea la instancia
	 * @param config configuracion
	 */
	public static synchronized void crearInstancia(ConfigAtributos config) {
		if (manager == null) {
			Builder builder = new Builder();
			for (final String idKey : config.getAtributos().keySet()) {
				if (idKey.startsWith(CONF_ESCALA_TIPO)) {
					final String[] valores = config.getAtributos().get(idKey)
							.split(SEPARADOR, -1);
					builder.addEscalaCalculo(valores[0], valores[1], valores[2], valores[3]);
				}
			}

			manager = builder.build();
		}
	}

	/**
	 * 
	 * @return singleton
	 */
	public static EscalaCalculoManager getInstancia(ConfigAtributos config) {
		if (manager == null) {
			crearInstancia(config);
		}

		return manager;
	}

	/**
	 * 
	 * @param idEvento identificador del evento
	 * @param factorEscala factor de escala
	 * @return escala de calculo
	 */
	public EscalaCalculo getEscalaCalculo(final String idEvento, final double factorEscala) {
		// An idEvento shorter than six characters throws StringIndexOutOfBoundsException here.
		final String ident = idEvento.substring(IDENT_POS_INI, IDENT_POS_FIN);
		
		EscalaCalculo escala = null;

		Map<Double, EscalaCalculo> escalas = EscalaCalculos.get(ident);
		if (escalas == null) {
			throw new AyudaConduccionCalculoError(
					"Escala no definidas para el identificador: " + ident);
		}
		
		// The factor is boxed to Double and looked up by equality, so it must match the configured
		// value exactly; 0.5 matches a value parsed from "0.50", but a value differing in the last
		// bit does not.
		escala = escalas.get(factorEscala);
		if (escala == null) {
			throw new AyudaConduccionCalculoError(
					"Escala no definidas para el identificador: " + ident + " y el factor de escala: " + factorEscala);
		}
		
		return escala;
	}

	/**
	 * Builder
	 * 
	 */
	private static class Builder {

		private Map<String, Map<Double, EscalaCalculo>> EscalaCalculos = new HashMap<String, Map<Double, EscalaCalculo>>();

		/**
		 * @return the EscalaCalculos
		 */
		private Map<String, Map<Double, EscalaCalculo>> getEscalaCalculos() {
			return EscalaCalculos;
		}

		/**
		 * builder
		 * 
		 * @return EscalaCalculoManager
		 */
		private EscalaCalculoManager build() {
			return new EscalaCalculoManager(this);
		}

		/**
		 * Adiciona las Escalas
		 * 
		 * @param ident identificador
		 * @param factor factor de escala
		 * @param coefConv coeficiente de conversion
		 * @param coefTiempo coeficiente de tiempo
		 */
		private void addEscalaCalculo(final String ident, final String factor, final String coefConv, final String coefTiempo) {
			// Non-numeric text throws NumberFormatException, which propagates out of
			// crearInstancia before the manager is assigned.
			final double factorEscala = Double.parseDouble(factor);
			final double coefConversion = Double.parseDouble(coefConv);
			final double coefTiemp = Double.parseDouble(coefTiempo);
			final EscalaCalculo escala = new EscalaCalculo();
			escala.setIdentificador(ident);
			escala.setFactorEscala(factorEscala);
			escala.setCoefConversion(coefConversion);
			escala.setCoefTiempo(coefTiemp);
			
			Map<Double, EscalaCalculo> escalas = getEscalaCalculos().get(ident);
			if (escalas == null) {
				escalas = new HashMap<Double, EscalaCalculo>();
				getEscalaCalculos().put(ident, escalas);
			}
			// A later entry with the same identifier and factor replaces the earlier one.
			escalas.put(factorEscala, escala);
		}
	}


}
