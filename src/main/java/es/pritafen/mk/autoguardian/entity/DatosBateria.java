/*
 * Holds a passive and an active voltage reading, set once in the constructor and only read
 * afterwards.
 */
package es.pritafen.mk.autoguardian.entity;

public class DatosBateria {
    private int tensioPasiva;
    private int tensioActiva;

    public DatosBateria(int tensioPasiva, int tensioActiva) {
        this.tensioPasiva = tensioPasiva;
        this.tensioActiva = tensioActiva;
    }

    public int getTensioPasiva() {
        return tensioPasiva;
    }

    public int getTensioActiva() {
        return tensioActiva;
    }
}
