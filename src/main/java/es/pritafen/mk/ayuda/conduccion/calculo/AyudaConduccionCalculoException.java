/*
 * Checked counterpart of AyudaConduccionCalculoError with the same three constructors, so callers
 * must catch or declare it.
 */
package es.pritafen.mk.ayuda.conduccion.calculo;

public class AyudaConduccionCalculoException extends Exception {

    private static final long serialVersionUID = ConstantesCalculos.VERSION;
     
    public AyudaConduccionCalculoException(){ super(); }
     
    public AyudaConduccionCalculoException(String m){ super(m); }
     
    public AyudaConduccionCalculoException(String msg,Throwable cause){ super(msg,cause); }
}
