/*
 * Serializable result holder for an accelerometer reading check. It keeps a correctness flag, a
 * data matrix, a calibration, a scale and a count of erroneous readings, all reached through plain
 * accessors.
 */
package es.pritafen.mk.ayuda.conduccion.calculo;

import java.io.Serializable;

public class ControlLecturas implements Serializable {

	private static final long serialVersionUID = ConstantesCalculos.VERSION;

	private boolean correcto;
	/**
	 * Arrays are kept by reference exactly as passed in.
	 */
	private double[][] datos;
	private double[] calibracion;
	private EscalaCalculo escala;
	/**
	 * Boxed, so it stays null until set, unlike the primitive flag.
	 */
	private Integer numLecturasErroneas;
	
	public boolean isCorrecto() {
		return correcto;
	}
	public void setCorrecto(boolean correcto) {
		this.correcto = correcto;
	}
	public double[][] getDatos() {
		return datos;
	}
	public void setDatos(double[][] datos) {
		this.datos = datos;
	}
	public double[] getCalibracion() {
		return calibracion;
	}
	public void setCalibracion(double[] calibracion) {
		this.calibracion = calibracion;
	}
	public EscalaCalculo getEscala() {
		return escala;
	}
	public void setEscala(EscalaCalculo escala) {
		this.escala = escala;
	}
	public Integer getNumLecturasErroneas() {
		return numLecturasErroneas;
	}
	public void setNumLecturasErroneas(Integer numLecturasErroneas) {
		this.numLecturasErroneas = numLecturasErroneas;
	}
	
}
