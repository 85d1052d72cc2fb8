/*
 * Unchecked exception for calculation failures, with empty, message and message-with-cause
 * constructors; its serial version is ConstantesCalculos.VERSION.
 */
package es.pritafen.mk.ayuda.conduccion.calculo;

public class AyudaConduccionCalculoError extends RuntimeException {

    private static final long serialVersionUID = ConstantesCalculos.VERSION;
     
    public AyudaConduccionCalculoError(){ super(); }
     
    public AyudaConduccionCalculoError(String m){ super(m); }
     
    public AyudaConduccionCalculoError(String msg,Throwable cause){ super(msg,cause); }
}
