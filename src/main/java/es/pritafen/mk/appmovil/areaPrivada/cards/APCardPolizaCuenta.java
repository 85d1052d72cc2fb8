/*
 * Collection account card holding the raw account string and whether the user may change it.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

import es.pritafen.mk.appmovil.utils.Utiles;

public class APCardPolizaCuenta extends APCard {
    private String cuenta;
    private boolean permiteModificar;


    public APCardPolizaCuenta(int id, String cuenta, boolean permiteModificar) {
        super(CARD_POLIZA_CUENTA_COBRO, id);
        this.cuenta = cuenta;
        this.permiteModificar = permiteModificar;
    }

    /**
     * Formats the stored value with Utiles.formatearIBAN on every call rather than once, and the
     * adapter calls it twice per bind.
     */
    public String getCuenta() {
        return Utiles.formatearIBAN(cuenta);
    }

    boolean isPermiteModificar() {
        return permiteModificar;
    }
}
