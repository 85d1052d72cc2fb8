/*
 * Contract for a wizard step: fragmentoCompletado returns its error messages, and an empty list
 * means the step is complete.
 */
package es.pritafen.mk.appmovil.fragmentos;

import java.util.ArrayList;

public interface WizardStep
{
    ArrayList<String> fragmentoCompletado();
}
