/*
 * Wraps the board constants array by reference, so clearing the diagnostic byte at index 15 also
 * changes the caller's array.
 */
package es.pritafen.mk.autoguardian.entity;

public class Configuracion {
    private static final int POSICION_BYTE_DIAGNOSTICO = 15;

    private byte[] constantesPcb;

    public Configuracion(byte[] constantesPcb) {
        this.constantesPcb = constantesPcb;
    }

    public byte[] getConstantesPcb() {
        return this.constantesPcb;
    }

    public void setConstanteDiagnosticoApagado() {
        constantesPcb[POSICION_BYTE_DIAGNOSTICO] = 0x0000;
    }
}
