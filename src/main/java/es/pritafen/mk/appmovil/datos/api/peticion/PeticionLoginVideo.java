package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Constants for one request: the service name and two keys, token and geolocalizacion, for a video
 * token and a location.
 */
public interface PeticionLoginVideo {
    String NOMBRE_SERVICIO = "AY_VIDEO_INTER_INICIAR_CANAL";

    String TOEKN_VIDEO = "token";
    String LOCALIZACION = "geolocalizacion";
}
