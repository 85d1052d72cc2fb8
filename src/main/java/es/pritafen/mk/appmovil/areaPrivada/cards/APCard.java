package es.pritafen.mk.appmovil.areaPrivada.cards;

/**
 * Clase abstracta que modela un tipo de card; cada card la implementará y tendrá un valor de tipo constante
 * que usa la clase encargada del pintado de las cards.
 *
 **/
public abstract class APCard {

    // Pintado de Card de información de la poliza
    static final int CARD_POLIZA = 1;
    /**
     * The painting class tells cards apart by these values, so each card type needs its own
     * distinct number.
     */
    static final int CARD_POLIZA_RESUMEN = 2;
    static final int CARD_POLIZA_CUENTA_COBRO = 3;

    // CARD QUE NO ES DATOS DE LA POLIZA
    static final int CARD_POLIZA_NUEVO_SINIESTRO =4;
    static final int CARD_POLIZA_SINIESTRO = 5;
    static final int CARD_POLIZA_RIESGO = 6;
    static final int CARD_MGS_CLUB = 7;
    static final int CARD_BUZON_DOCUMENTO = 8;
    static final int CARD_BUZON_VACIO = 9;
    // El tipo de card que es
    int type;
    // ID identificativo de  la instancia si es necesario
    public int id;

    /**
     * The constructor is package-private, so only card classes in this package can call it.
     */
    APCard(int cardType,  int cardId) {
        this.type = cardType;
        this.id = cardId;
    }
}
