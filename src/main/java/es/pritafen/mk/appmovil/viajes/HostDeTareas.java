/*
 * Host callbacks for tasks: location access, notice of a finished task by type, and
 * foreground-mode control.
 */
package es.pritafen.mk.appmovil.viajes;

import com.inqbarna.iqlocation.LocationHelper;

interface HostDeTareas {

    LocationHelper obtenLocalizacion();
    void cuandoTareaFinalizada(int tipoTarea);
    void configuraServicioPrimerPlano();
    void finalizaPrimerPlano();
}
