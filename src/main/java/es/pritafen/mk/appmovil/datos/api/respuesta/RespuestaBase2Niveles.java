/*
 * Represents a response whose nested resultado object carries its own status, and
 * raiseAndTestError copies a nested error up into this object before testing it.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RespuestaBase2Niveles extends RespuestaBase {

    public static class Contenedor extends RespuestaBase {

    }

    @JsonProperty("resultado")
    private Contenedor contenedor;

    @Override
    public boolean raiseAndTestError() {
        // When a container is present, a nonzero status in it overwrites this object's estado and
        // mensaje, and then the outer status decides the result. When there is no container, only
        // the outer status counts.
        if (contenedor != null) {
            return RespuestaBase.raiseDesdePadre(this, contenedor);
        } else {
            return super.raiseAndTestError();
        }
    }
}
