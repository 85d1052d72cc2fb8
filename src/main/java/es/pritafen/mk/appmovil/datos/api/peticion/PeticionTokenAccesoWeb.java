package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Constants for one request: the service name and the codigoApp key.
 */
public interface PeticionTokenAccesoWeb {
    String NOMBRE_SERVICIO = "AY_VALIDAR_ACCESO_EXT_CREAR_SESION";

    String CODIGO_APP = "codigoApp";
}
