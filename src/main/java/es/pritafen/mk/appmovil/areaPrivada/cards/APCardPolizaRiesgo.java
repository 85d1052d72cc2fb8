/*
 * Risks card that keeps a policy's risk list and joins their descriptions for display.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

import es.pritafen.mk.appmovil.datos.modelo.Riesgo;

import java.util.List;

public class APCardPolizaRiesgo extends APCard {
    private List<Riesgo> riesgos;

    public APCardPolizaRiesgo(int id, List<Riesgo> riesgos) {
        super(CARD_POLIZA_RIESGO, id);
        this.riesgos = riesgos;
    }

    /**
     * Puts "\r\n" between descriptions and none at either end, e.g. risks described A, B and C
     * give "A\r\nB\r\nC"; an empty list gives "", and a null list throws.
     */
    String getRiesgosString() {
        StringBuilder sb = new StringBuilder();
        if (riesgos.size() > 0) {
            sb.append(riesgos.get(0).getDescripcion());
            for (int i = 1; i < riesgos.size(); i++) {
                sb.append("\r\n");
                sb.append(riesgos.get(i).getDescripcion());
            }
        }
        return sb.toString();
    }
}
