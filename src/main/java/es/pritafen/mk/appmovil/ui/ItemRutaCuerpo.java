package es.pritafen.mk.appmovil.ui;

import es.pritafen.mk.appmovil.datos.modelo.Ruta;

/**
 * Body row of the trips list: one trip.
 */
public class ItemRutaCuerpo implements RutasParaAdaptador {

    private final Ruta ruta;

    public ItemRutaCuerpo(Ruta ruta) {
        this.ruta = ruta;
    }

    public Ruta getRuta() {
        return ruta;
    }
}
