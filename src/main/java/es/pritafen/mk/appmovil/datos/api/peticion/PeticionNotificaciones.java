package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Constants for one request: the service name and three keys, for id, a data date and a
 * public-only filter.
 */
public interface PeticionNotificaciones {
    String NOMBRE_SERVICIO = "AY_NotificacionesDispositivos";

    String ID = "id";
    String FECHA_DATOS = "fechaDatos";
    String SOLO_PUBLICAS = "soloPublicas";
}
