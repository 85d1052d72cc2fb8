package es.pritafen.mk.appmovil.areaPrivada.utils;

import es.pritafen.mk.appmovil.areaPrivada.cards.APCardPoliza;

/**
 * Traduce el objeto principal de una póliza (campo objPrincipal del servidor) al tipo de tarjeta
 * de póliza, que decide su icono.
 */
public class MapperObjPrincipal {

    // Objetos principales asegurados
    private static final int OBJ_VEHICULO = 1;
    private static final int OBJ_HOGAR = 2;
    private static final int OBJ_PERSONA = 3;

    private MapperObjPrincipal() {
    }

    /**
     * @return APCardPoliza.TYPE_CAR, TYPE_HOME o TYPE_PERSON; 0 (sin icono) para cualquier otro
     * objeto principal.
     */
    public static int getPolizaType(int objPrincipal) {
        switch (objPrincipal) {
            case OBJ_VEHICULO:
                return APCardPoliza.TYPE_CAR;
            case OBJ_HOGAR:
                return APCardPoliza.TYPE_HOME;
            case OBJ_PERSONA:
                return APCardPoliza.TYPE_PERSON;
            default:
                return 0;
        }
    }
}
