package es.pritafen.mk.ayuda.conduccion.calculo;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * Settings for checking trip samples against the SLD samples. margenLecturasPct is used as a plain
 * factor, so 0.05 means five percent.
 */
public class ControlLeturasConfig implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 20180118L;

	private String idFirmware;
	private int numMuestrasDatos;
	private int pctDespuesEvento;
	private double margenLecturasPct;
	private double margenLecturasMin;
	private int maxNumLecturasErroneas;

	/**
	 * @return the numMuestrasDatos
	 */
	public int getNumMuestrasDatos() {
		return numMuestrasDatos;
	}

	/**
	 * @return numero de muestras de control (porcentaje de muestras despues del evento)
	 */
	public int getNumMuestrasControl() {
		// Integer arithmetic truncates: 250 samples at 30 percent give 75, and 101 at 33 percent
		// give 33 (3333 / 100).
		return numMuestrasDatos * getPctDespuesEvento() / 100;
	}

	/**
	 * @param numMuestrasDatos the numMuestrasDatos to set
	 */
	public void setNumMuestrasDatos(int numMuestrasDatos) {
		this.numMuestrasDatos = numMuestrasDatos;
	}

	/**
	 * @return the pctDespuesEvento
	 */
	public int getPctDespuesEvento() {
		return pctDespuesEvento;
	}

	/**
	 * @param pctDespuesEvento the pctDespuesEvento to set
	 */
	public void setPctDespuesEvento(int pctDespuesEvento) {
		this.pctDespuesEvento = pctDespuesEvento;
	}

	/**
	 * @return the idFirmware
	 */
	public String getIdFirmware() {
		return idFirmware;
	}

	/**
	 * @param idFirmware the idFirmware to set
	 */
	public void setIdFirmware(String idFirmware) {
		this.idFirmware = idFirmware;
	}

	/**
	 * @return the margenLecturasPct
	 */
	public double getMargenLecturasPct() {
		return margenLecturasPct;
	}

	/**
	 * @param margenLecturasPct the margenLecturasPct to set
	 */
	public void setMargenLecturasPct(double margenLecturasPct) {
		this.margenLecturasPct = margenLecturasPct;
	}

	/**
	 * @return the margenLecturasMin
	 */
	public double getMargenLecturasMin() {
		return margenLecturasMin;
	}

	/**
	 * @param margenLecturasMin the margenLecturasMin to set
	 */
	public void setMargenLecturasMin(double margenLecturasMin) {
		this.margenLecturasMin = margenLecturasMin;
	}

	/**
	 * @return the maxNumLecturasErroneas
	 */
	public int getMaxNumLecturasErroneas() {
		return maxNumLecturasErroneas;
	}

	/**
	 * @param maxNumLecturasErroneas the maxNumLecturasErroneas to set
	 */
	public void setMaxNumLecturasErroneas(int maxNumLecturasErroneas) {
		this.maxNumLecturasErroneas = maxNumLecturasErroneas;
	}

	/**
	 * Comprueba las lecturas
	 * 
	 * @param muestras muestras del viaje
	 * @param muestraSLD muestras del viaje en SLD
	 * @return informacion de error
	 */
	public ControlLecturas getControlLecturas(double[][] muestras, double[][] muestraSLD) {
		// Null or empty SLD data is reported as correct without counting any readings.
		ControlLecturas resultado = new ControlLecturas();
		if (muestraSLD == null || muestraSLD.length <= 0
				|| muestraSLD[0].length <= 0) {
			resultado.setCorrecto(true);
		} else {
			// The width reduces to muestraSLD[0].length. muestras needs at least five rows, each
			// at least that long, or the copies below throw.
			double[][] muestraControl = new double[5][muestras[0].length
					- (muestras[0].length - muestraSLD[0].length)];
			// Copies the last n samples of each row so the trip tail lines up with the SLD
			// samples. With 1000 trip samples and 200 SLD samples, copying starts at index 800.
			System.arraycopy(muestras[0],
					muestras[0].length - muestraSLD[0].length,
					muestraControl[0], 0, muestraSLD[0].length);
			System.arraycopy(muestras[1],
					muestras[0].length - muestraSLD[0].length,
					muestraControl[1], 0, muestraSLD[0].length);
			System.arraycopy(muestras[2],
					muestras[0].length - muestraSLD[0].length,
					muestraControl[2], 0, muestraSLD[0].length);
			System.arraycopy(muestras[3],
					muestras[0].length - muestraSLD[0].length,
					muestraControl[3], 0, muestraSLD[0].length);
			System.arraycopy(muestras[4],
					muestras[0].length - muestraSLD[0].length,
					muestraControl[4], 0, muestraSLD[0].length);

			int numLecturasErroneas = 0;
			for (int x = 0; x < muestraControl[0].length; x++) {
				// Only rows 1 to 3 are compared; rows 0 and 4 are copied but never checked. SLD
				// rows 1 to 3 must be at least as long as its row 0.
				for (int y = 1; y < 4; y++) {
					if (isLecturaErronea(muestraControl[y][x], muestraSLD[y][x])) {
						numLecturasErroneas++;
					}
				}
			}
			
			resultado.setNumLecturasErroneas(numLecturasErroneas);
			// Passing needs a count strictly below the limit, so a limit of 0 fails every
			// non-empty check.
			if (resultado.getNumLecturasErroneas() < getMaxNumLecturasErroneas()) {
				resultado.setCorrecto(true);
			} else {
				resultado.setCorrecto(false);
			}
		}

		return resultado;
	}

	/**
	 * Comprueba si el valor de la lectura esta dentro de un margen respecto al
	 * valor esperado
	 * 
	 * @param lectura
	 * @param valorEsperado
	 * @return true si es una lectura erronea
	 */
	private boolean isLecturaErronea(double lectura, double valorEsperado) {
		// A reading exactly on either bound counts as correct.
		return (getMargenInferior(valorEsperado) > lectura)
				|| (lectura > getMargenSuperior(valorEsperado));
	}

	/**
	 * 
	 * @param valorEsperado valor esperado
	 * @return margen inferior
	 */
	private double getMargenInferior(double valorEsperado) {
		// The margin is the larger of pct * expected and the minimum. With pct 0.05 and min 0.2,
		// expected 10 gives 9.5..10.5 and expected 2 gives 1.8..2.2. A negative expected value
		// makes the product negative, so the minimum applies.
		double margen = getMargenLecturasPct() * valorEsperado;
		return valorEsperado - (margen < getMargenLecturasMin() ? getMargenLecturasMin() : margen);
	}

	/**
	 * 
	 * @param valorEsperado valor esperado
	 * @return margen superior
	 */
	private double getMargenSuperior(double valorEsperado) {
		double margen = getMargenLecturasPct() * valorEsperado;
		return valorEsperado + (margen < getMargenLecturasMin() ? getMargenLecturasMin() : margen);
	}
}
