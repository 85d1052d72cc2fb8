/*
 * Club offer card carrying one text, which the adapter shows and reports by id when tapped.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

public class APCardMGSClub extends APCard {
    private String text;

    public APCardMGSClub(int id, String text) {
        super(CARD_MGS_CLUB, id);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
