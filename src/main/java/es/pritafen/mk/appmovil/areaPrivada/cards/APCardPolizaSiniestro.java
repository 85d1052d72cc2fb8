/*
 * Claim card built from a Siniestro, keeping its file number, formatted occurrence date,
 * last-movement text and detail URL as strings.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

import es.pritafen.mk.appmovil.datos.modelo.Siniestro;
import es.pritafen.mk.appmovil.utils.FechasUtils;

public class APCardPolizaSiniestro extends APCard {
    private String numeroSiniestro;
    private String fechaOcurrencia;
    private String ultimoMovimiento;
    private String urlDetalle;


    public APCardPolizaSiniestro(int id, Siniestro siniestro) {
        super(CARD_POLIZA_SINIESTRO, id);
        this.numeroSiniestro = siniestro.getNumExpediente();
        this.fechaOcurrencia = FechasUtils.getFormatoDisplayFecha(siniestro.getFechaOcurrencia());
        // An empty description gives "", which the adapter uses to hide the block; otherwise the
        // formatted movement date and the description are joined by "\r\n", e.g. date D and text T
        // give "D\r\nT".
        this.ultimoMovimiento = siniestro.getDescUltimoMovimiento().length()>0 ? FechasUtils.getFormatoDisplayFecha(siniestro.getFechaUltimoMovimiento()) + "\r\n" + siniestro.getDescUltimoMovimiento() : "";
        // The adapter only checks this value's length, so it must not be null.
        this.urlDetalle = siniestro.getUrlDetalleSiniestro();
    }

    String getNumeroSiniestro() {
        return numeroSiniestro;
    }

    String getFechaOcurrencia() {
        return fechaOcurrencia;
    }

    String getUltimoMovimiento() {
        return ultimoMovimiento;
    }

    String getUrlDetalle() {
        return urlDetalle;
    }
}
