/*
 * Declares an empty class with no fields or methods.
 */
package es.pritafen.mk.appmovil.fragmentos;

public class AlarmaAGPosteriorFragment {
}
