/*
 * Card with no data whose type makes the adapter inflate the empty-mailbox layout; its id is
 * always 0.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

public class APCardBuzonVacio extends APCard {
    public APCardBuzonVacio() {
        super(CARD_BUZON_VACIO, 0);
    }
}
