/*
 * Policy summary card that copies the number, three formatted dates, the attending agent and the
 * document flag from a Poliza when built. Only these derived values are kept, so later changes to
 * that Poliza do not reach the card.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

import es.pritafen.mk.appmovil.datos.modelo.Poliza;
import es.pritafen.mk.appmovil.utils.FechasUtils;

public class APCardPolizaResumen extends APCard {
    private String numeroPoliza;
    private String fechaEfecto;
    private String fechaRenovacion;
    private String fechaFacturacion;
    private String atendidoPor;
    private boolean tieneDocumento;

    /**
     * poliza must be non-null, since every field is read from it here; each of the three dates is
     * formatted once with FechasUtils.getFormatoDisplayFecha.
     */
    public APCardPolizaResumen(int id, Poliza poliza) {
        super(CARD_POLIZA_RESUMEN, id);
        this.numeroPoliza = poliza.getNumPoliza();
        this.fechaEfecto = FechasUtils.getFormatoDisplayFecha(poliza.getFechaEfecto());
        this.fechaRenovacion = FechasUtils.getFormatoDisplayFecha(poliza.getFechaRenovacion());
        this.fechaFacturacion = FechasUtils.getFormatoDisplayFecha(poliza.getFechaProximaFacturacion());
        this.atendidoPor = poliza.dameAtendidoPor();
        this.tieneDocumento = poliza.tieneDocumento();
    }

    /**
     * The getters are package-private, meant for the adapter in this package.
     */
    String getNumeroPoliza() {
        return numeroPoliza;
    }

    String getFechaEfecto() {
        return fechaEfecto;
    }

    String getFechaRenovacion() {
        return fechaRenovacion;
    }

    String getFechaFacturacion() {
        return fechaFacturacion;
    }

    String getAtendidoPor() {
        return atendidoPor;
    }

    boolean isTieneDocumento() {
        return tieneDocumento;
    }
}
