/*
 * Card offering to declare a new claim; the adapter hides it entirely when the flag is false.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

public class APCardPolizaNewSiniestro extends APCard {
    private boolean permiteDeclararSiniestro;

    public APCardPolizaNewSiniestro(int id, boolean permiteDeclararSiniestro) {
        super(CARD_POLIZA_NUEVO_SINIESTRO, id);
        this.permiteDeclararSiniestro = permiteDeclararSiniestro;
    }

    boolean isPermiteDeclararSiniestro() {
        return permiteDeclararSiniestro;
    }
}
