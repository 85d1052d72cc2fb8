/*
 * Constants for one request: the service name and the usuario and clave keys that carry the login
 * credentials.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

public interface PeticionLogin {
    String NOMBRE_SERVICIO = "AY_Login";

    String PARAM_USUARIO = "usuario";
    String PARAM_CLAVE = "clave";
}
