/*
 * Constants for one request: the service name and four keys, for serial number, configuration
 * version, occurrence date and plate. The interface is package-private, so only code in this
 * package sees them.
 */
package es.pritafen.mk.appmovil.datos.api.peticion;

interface PeticionLog {
    String NOMBRE_SERVICIO = "MK_AY_COND_LOG";

    String NUMERO_SERIE = "numeroSerie";
    String VERSION_CONFIGURACION = "versionConfiguracion";
    String FECHA_OCURRENCIA = "fechaOcurrencia";
    String MATRICULA = "matricula";
}
