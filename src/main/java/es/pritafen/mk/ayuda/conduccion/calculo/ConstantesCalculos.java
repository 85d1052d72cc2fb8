/*
 * Holds the value used as serialVersionUID by the calculation classes.
 */
package es.pritafen.mk.ayuda.conduccion.calculo;

public class ConstantesCalculos {
	public static final long VERSION = 20180118L;

}
