/*
 * Holds the healthcare-professionals response, whose "resultado" is bound through
 * ListaUObjectoDeserializer configured for RespuestaProfesionalesSanitariosInterno; getResultado
 * calls compruebaError before returning it.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import es.pritafen.mk.appmovil.conf.ListaUObjectoDeserializer;

import java.util.List;

public class RespuestaProfesionalesSanitarios extends RespuestaBase {

    @JsonDeserialize(using = Deserializer.class)
    private List<RespuestaProfesionalesSanitariosInterno> resultado;

    public List<RespuestaProfesionalesSanitariosInterno> getResultado() {
        compruebaError();
        return resultado;
    }

    @Override
    public boolean raiseAndTestError() {
        // Entries are tested in list order, and the first one for which raiseDesdePadre returns
        // true ends the scan. A null list, or one where none returns true, goes to the base check.
        if (resultado != null) {
            for (RespuestaProfesionalesSanitariosInterno interno : resultado) {
                if (raiseDesdePadre(this, interno)) {
                    return true;
                }
            }
        }

        return super.raiseAndTestError();
    }

    public static final class Deserializer extends ListaUObjectoDeserializer<RespuestaProfesionalesSanitariosInterno> {

        public Deserializer() {
            super(RespuestaProfesionalesSanitariosInterno.class);
        }
    }

}
