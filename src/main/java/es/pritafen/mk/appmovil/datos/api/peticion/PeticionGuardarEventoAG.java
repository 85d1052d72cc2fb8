/*
 * Constants for one request: the service name and eight parameter keys, for serial number,
 * configuration version, occurrence date, plate, history, location, contact phone and contact
 * name. The interface has no public modifier, so only code in this package can read these
 * constants.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

interface PeticionGuardarEventoAG {
    String NOMBRE_SERVICIO ="MK_AY_COND_EVENTO";

    String NUMERO_SERIE = "numeroSerie";
    String VERSION_CONFIGURACION = "versionConfiguracion";
    String FECHA_OCURRENCIA = "fechaOcurrencia";
    String MATRICULA = "matricula";
    String HISTORIAL = "historial";
    String GEOLOCALIZACION = "geolocalizacion";
    String TELEFONO_CONTACTO = "telefonoContacto";
    String NOMBRE_CONTACTO = "nombreContacto";
}
