package es.pritafen.mk.appmovil.ui;

import hirondelle.date4j.DateTime;

/**
 * Header row of the trips list: the date that opens a group of trips.
 */
public class ItemRutaCabecera implements RutasParaAdaptador {

    private final DateTime fecha;

    public ItemRutaCabecera(DateTime fecha) {
        this.fecha = fecha;
    }

    public DateTime getFecha() {
        return fecha;
    }
}
