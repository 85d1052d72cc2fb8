/*
 * Declares two methods: a boolean one that takes a PeticionBase, and a void one with no arguments.
 */
package es.pritafen.mk.appmovil.datos.api;

import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;

public interface UltimoToken {
    boolean consumeToken(PeticionBase request);
    public void olvidaToken();
}
