/*
 * Constants for one request: the service name and six parameter keys, for request type, receiver,
 * ramo, contact phone, contact name and location.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

public interface PeticionLlamame {
    String NOMBRE_SERVICIO = "AY_PeticionLlamadaTelefono";

    String PARAM_TIPO_PETICION = "tipoPeticion";
    String PARAM_RECEPTOR = "receptorSolicitud";
    String PARAM_RAMO = "ramo";
    String PARAM_TELEFONO = "telefonoContacto";
    String PARAM_NOMBRE = "nombreContacto";
    String PARAM_GEOLOCALIZACION = "geolocalizacion";
}
