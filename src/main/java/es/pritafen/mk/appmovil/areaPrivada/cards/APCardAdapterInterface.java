/*
 * Callback contract through which the card adapter reports taps.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

public interface APCardAdapterInterface {
    void onClickElement(String accion, String extra);
    void onClickCard(int id);
}
