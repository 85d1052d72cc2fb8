package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Adds a service name to whatever the inherited PeticionConsulta interface declares.
 */
public interface PeticionMisCuentasBancarias extends PeticionConsulta {
    String NOMBRE_SERVICIO = "PE_MisCuentasBancarias";
}
