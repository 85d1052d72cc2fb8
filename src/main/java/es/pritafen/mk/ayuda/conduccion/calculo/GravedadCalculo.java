package es.pritafen.mk.ayuda.conduccion.calculo;

import java.io.Serializable;

/**
 * One severity level: a code and description, minimum mean acceleration, pulse duration and speed
 * increase, plus the vuelco flag.
 */
public class GravedadCalculo implements Serializable {

	private static final long serialVersionUID = 20180118L;

	private int codigo;
	private String descripcion;
	private double aceleracionMediaMin;
	private double duracionPulsoMin;
	private double incrementoVelocidadMin;
	/**
	 * Boxed, so setVuelco can store null even though the field starts false; unboxing a null then
	 * throws NullPointerException.
	 */
	private Boolean vuelco = false;

	/**
	 * Constructor por defecto
	 */
	public GravedadCalculo() {
		// Vacio
	}

	/**
	 * Gravedad calculo
	 * 
	 * @param codigo codigo
	 * @param descripcion descripcion
	 */
	public GravedadCalculo(final int codigo, final String descripcion) {
		// Leaves every threshold at 0 and vuelco false, as NO_COMPUTABLE relies on.
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	/**
	 * @return the codigo
	 */
	public int getCodigo() {
		return codigo;
	}

	/**
	 * @param codigo
	 *            the codigo to set
	 */
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @param descripcion
	 *            the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * @return the aceleracionMediaMin
	 */
	public double getAceleracionMediaMin() {
		return aceleracionMediaMin;
	}

	/**
	 * @param aceleracionMediaMin
	 *            the aceleracionMediaMin to set
	 */
	public void setAceleracionMediaMin(final double aceleracionMediaMin) {
		this.aceleracionMediaMin = aceleracionMediaMin;
	}

	/**
	 * @return the duracionPulsoMin
	 */
	public double getDuracionPulsoMin() {
		return duracionPulsoMin;
	}

	/**
	 * @param duracionPulsoMin the duracionPulsoMin to set
	 */
	public void setDuracionPulsoMin(double duracionPulsoMin) {
		this.duracionPulsoMin = duracionPulsoMin;
	}

	/**
	 * @return the incrementoVelocidadMin
	 */
	public double getIncrementoVelocidadMin() {
		return incrementoVelocidadMin;
	}

	/**
	 * @param incrementoVelocidadMin the incrementoVelocidadMin to set
	 */
	public void setIncrementoVelocidadMin(double incrementoVelocidadMin) {
		this.incrementoVelocidadMin = incrementoVelocidadMin;
	}

	/**
	 * @return the vuelco
	 */
	public Boolean getVuelco() {
		return vuelco;
	}

	/**
	 * @param vuelco the vuelco to set
	 */
	public void setVuelco(Boolean vuelco) {
		this.vuelco = vuelco;
	}
}
