/*
 * Adds a service name to whatever the inherited IdentDebil interface declares.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

public interface PeticionLoginDebil extends IdentDebil {
    String NOMBRE_SERVICIO = "AY_LoginDebil_01";
}
