package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Constants for one request: the service name and the ocps key.
 */
public interface PeticionValidarPagosPendientes {
    String NOMBRE_SERVICIO = "TE_VALIDAR_TRANSACCION";

    String OCPS = "ocps";
}
