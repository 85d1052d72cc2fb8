/*
 * Serializable holder for one calculation's results. It keeps the fitted parameters a, b and c of
 * a squared-sine acceleration curve, summary values, the positions of maxima and of the relevant
 * window, and row-based matrices of global and relevant data. Its only computation is evaluating
 * the fitted curve; other code fills it through setters. Matrices and arrays are stored and
 * returned by reference, so callers share them with this object.
 */
package es.pritafen.mk.ayuda.conduccion.calculo;

import java.io.Serializable;

public class CalculoModulo implements Serializable  {

    /**
     * Tied to ConstantesCalculos.VERSION, so changing that constant changes the serialized version
     * of every class that uses it.
     */
    private static final long serialVersionUID = ConstantesCalculos.VERSION;

	private double a;
	private double b;
	private double c;
	private double incrementoTiempo;
	private double desplazamiento;
	private double aceleracionMedia;
	private double coeficienteDeterminacion;
	private double incrementoVelocidad;
	
	/**
	 * These are column indexes into the global rows; getAceleracionMaxima reads the acceleration
	 * row at posicionAceleracionMaxima.
	 */
	private int posicionAnguloMaximo;
	private int posicionAceleracionMaxima;
	private double valorRelevante;
	private EscalaCalculo escala;
	private GravedadCalculo gravedad;

    /**
     * Row 0 holds times and row 1 accelerations; row 2, read only for the global matrix, holds
     * degrees. Column i of each row is the same sample.
     */
    private double[][] datosGlobalesMod;
	private double[][] datosRelevantesMod;
	private double[][] datosGlobalesCoordenadas;
	private double[][] datosRelevantesCoordenadas;
	private double[][] datosGlobalesCoordenadasRotadas;
	private ControlLecturas controlLecturas;

	/**
	 * Stored as given; nothing here checks them against the matrix sizes.
	 */
	private int posicionInicialRelevante;
	private int posicionFinalRelevante;
	private double[] calibracion;
	private boolean vuelco;
	
	public double getIncrementoTiempo() {
		return incrementoTiempo;
	}
	
	public boolean isVuelco() {
		return vuelco;
	}

	public void setVuelco(boolean vuelco) {
		this.vuelco = vuelco;
	}

	public void setIncrementoTiempo(double incrementoTiempo) {
		this.incrementoTiempo = incrementoTiempo;
	}
	
	/**
	 * a * sin(b * tiempo + c)^2
	 */
	public double getAceleracionCalculada(double tiempo) {
		// Example: a = 2, b = π, c = 0 and tiempo = 0.5 give 2 * sin(π/2)^2 = 2.
		double res;
		res = getA() * Math.pow(Math.sin( getB() * tiempo + getC()), 2);
		return res;
	}
	
	public double getDesplazamiento() {
		return desplazamiento;
	}

	public void setDesplazamiento(double desplazamiento) {
		this.desplazamiento = desplazamiento;
	}
	
	/**
	 * Throws NullPointerException until setDatosGlobalesMod has supplied the matrix, and the same
	 * holds for the other row getters.
	 */
	public double[] getAceleracionesGlobalesMod() {
		return datosGlobalesMod[1];
	}

	public double[] getAceleracionesRelevantesMod() {
		return datosRelevantesMod[1];
	}

	public double[] getTiemposGlobalesMod() {

		return datosGlobalesMod[0];
	}
	
	public double[] getGradosGlobalesMod() {

		return datosGlobalesMod[2];
	}
	public double[] getTiemposRelevantesMod() {
		return datosRelevantesMod[0];
	}
	
	/**
	 * todos los parametros vienen en en la misma posicion por columnas (tiempo[x],aceleracion[x]...), 
	 * por eso el setter se puede hacer asi.
	 */
	public void setDatosGlobalMod(int posicion, double tiempo, double aceleracion) {
		// Writes into existing rows, so the matrix must already have at least posicion + 1
		// columns; row 2 is left untouched.
		datosGlobalesMod[0][posicion] = tiempo;
		datosGlobalesMod[1][posicion] = aceleracion;
	}
	
	public void setDatosRelevanteMod(int posicion, double tiempo, double aceleracion) {
		datosRelevantesMod[0][posicion] = tiempo;
		datosRelevantesMod[1][posicion] = aceleracion;
	}
	
	public double getAceleracionMaxima() {
		// The stored position must lie within the global acceleration row, or the index throws.
		return getAceleracionesGlobalesMod()[getPosicionAceleracionMaxima()];
	}
	
	/**
	 * Returns the same array as getDatosGlobalesMod, not a copy.
	 */
	public double[][] getDatosGlobales() {
		return datosGlobalesMod;
	}

	/**
	 * Returns the same array as getDatosRelevantesMod.
	 */
	public double[][] getDatosRelevantes() {
		return  datosRelevantesMod;
	}

	public double getA() {
		return a;
	}

	public void setA(double a) {
		this.a = a;
	}

	public double getB() {
		return b;
	}

	public void setB(double b) {
		this.b = b;
	}

	public double getC() {
		return c;
	}

	public void setC(double c) {
		this.c = c;
	}

	public double getAceleracionMedia() {
		return aceleracionMedia;
	}
	
	public void setAceleracionMedia(double aceleracionMedia){
		this.aceleracionMedia = aceleracionMedia;
	}

	public double getCoeficienteDeterminacion() {
		return coeficienteDeterminacion;
	}

	public void setCoeficienteDeterminacion(double coeficienteDeterminacion) {
		this.coeficienteDeterminacion = coeficienteDeterminacion;
	}

	public double getIncrementoVelocidad() {
		return incrementoVelocidad;
	}

	public void setIncrementoVelocidad(double incrementoVelocidad) {
		this.incrementoVelocidad = incrementoVelocidad;
	}	

	public int getPosicionAnguloMaximo() {
		return posicionAnguloMaximo;
	}

	public void setPosicionAnguloMaximo(int posicionAnguloMaximo) {
		this.posicionAnguloMaximo = posicionAnguloMaximo;
	}

	public int getPosicionAceleracionMaxima() {
		return posicionAceleracionMaxima;
	}

	public void setPosicionAceleracionMaxima(int posicionAceleracionMaxima) {
		this.posicionAceleracionMaxima = posicionAceleracionMaxima;
	}

	public double getValorRelevante() {
		return valorRelevante;
	}

	public EscalaCalculo getEscala() {
		return escala;
	}

	public void setEscala(EscalaCalculo escala) {
		this.escala = escala;
	}
	
	public void setValorRelevante(double valorRelevante) {
		this.valorRelevante = valorRelevante;
	}

	public double[][] getDatosRelevantesMod() {
		return datosRelevantesMod;
	}

	public void setDatosRelevantesMod(double[][] datosRelevantesMod) {
		this.datosRelevantesMod = datosRelevantesMod;
	}

	public double[][] getDatosGlobalesMod() {
		return datosGlobalesMod;
	}

	public void setDatosGlobalesMod(double[][] datosGlobalesMod) {
		this.datosGlobalesMod = datosGlobalesMod;
	}

	public double[][] getDatosRelevantesCoordenadas() {
		return datosRelevantesCoordenadas;
	}

	public void setDatosRelevantesCoordenadas(double[][] datosRelevantesCoordenadas) {
		this.datosRelevantesCoordenadas = datosRelevantesCoordenadas;
	}

	public double[][] getDatosGlobalesCoordenadas() {
		return datosGlobalesCoordenadas;
	}

	public void setDatosGlobalesCoordenadas(double[][] datosGlobalesCoordenadas) {
		this.datosGlobalesCoordenadas = datosGlobalesCoordenadas;
	}

	public double[] getCalibracion() {
		return calibracion;
	}

	public void setCalibracion(double[] calibracion) {
		this.calibracion = calibracion;
	}

	public GravedadCalculo getGravedad() {
		return gravedad;
	}

	public void setGravedad(GravedadCalculo gravedad) {
		this.gravedad = gravedad;
	}

	public double[][] getDatosGlobalesCoordenadasRotadas() {
		return datosGlobalesCoordenadasRotadas;
	}

	public void setDatosGlobalesCoordenadasRotadas(
			double[][] datosGlobalesCoordenadasRotadas) {
		this.datosGlobalesCoordenadasRotadas = datosGlobalesCoordenadasRotadas;
	}

	public int getPosicionInicialRelevante() {
		return posicionInicialRelevante;
	}

	public void setPosicionInicialRelevante(int posicionInicialRelevante) {
		this.posicionInicialRelevante = posicionInicialRelevante;
	}

	public int getPosicionFinalRelevante() {
		return posicionFinalRelevante;
	}

	public void setPosicionFinalRelevante(int posicionFinalRelevante) {
		this.posicionFinalRelevante = posicionFinalRelevante;
	}

	public ControlLecturas getControlLecturas() {
		return controlLecturas;
	}

	public void setControlLecturas(ControlLecturas controlLecturas) {
		this.controlLecturas = controlLecturas;
	}

	
}
