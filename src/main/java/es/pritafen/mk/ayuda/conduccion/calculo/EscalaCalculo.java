package es.pritafen.mk.ayuda.conduccion.calculo;

import java.io.Serializable;

/**
 * Clase escala
 * 
 */
public class EscalaCalculo implements Serializable {
	
	private static final long serialVersionUID = 20180118L;

	/**
	 * Identificador del evento de alta aceleración
	 */
	private String identificador;
	
	/** Factor de escala */
	private double factorEscala;
	
	/** Coeficiente para pasar a m/s2 */
	private double coefConversion;
	
	/** Coeficiente para pasar una muestra a segundos */
	private double coefTiempo;
	
	/**
	 * @return the identificador
	 */
	public String getIdentificador() {
		return identificador;
	}

	/**
	 * @param identificador the identificador to set
	 */
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	/**
	 * @return the factorEscala
	 */
	public double getFactorEscala() {
		return factorEscala;
	}

	/**
	 * @param factorEscala the factorEscala to set
	 */
	public void setFactorEscala(double factorEscala) {
		this.factorEscala = factorEscala;
	}

	/**
	 * @return the coefConversion
	 */
	public double getCoefConversion() {
		return coefConversion;
	}

	/**
	 * @param coefConversion the coefConversion to set
	 */
	public void setCoefConversion(double coefConversion) {
		this.coefConversion = coefConversion;
	}

	/**
	 * @return the coefTiempo
	 */
	public double getCoefTiempo() {
		return coefTiempo;
	}

	/**
	 * @param coefTiempo the coefTiempo to set
	 */
	public void setCoefTiempo(double coefTiempo) {
		this.coefTiempo = coefTiempo;
	}
	
	/**
	 * 
	 * @param valor valor
	 * @return conversion
	 */
	public double getCorreccionEscala(double valor) {
		// Only coefConversion is applied; factorEscala and coefTiempo play no part here. For
		// example, 200 with a coefficient of 0.05 gives 10.0.
		return valor * getCoefConversion();
	}

	
}
