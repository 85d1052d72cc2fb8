/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package es.pritafen.mk.appmovil.ui;

public interface RutasParaAdaptador {
}
