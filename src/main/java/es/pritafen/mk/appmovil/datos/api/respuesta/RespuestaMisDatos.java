/*
 * Returns the Perfil bound from "resultado" → "respuesta". compruebaError runs on the outer object
 * and then on the container.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.Perfil;

public class RespuestaMisDatos extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public Perfil getPerfil() {
        compruebaError();
        // This throws NullPointerException if "resultado" was absent, because contenedor is not
        // checked.
        return contenedor.getPerfil();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        @JsonProperty("respuesta")
        private Perfil perfil;

        public Perfil getPerfil() {
            compruebaError();
            // The result may be null when "respuesta" was missing.
            return perfil;
        }
    }

}
