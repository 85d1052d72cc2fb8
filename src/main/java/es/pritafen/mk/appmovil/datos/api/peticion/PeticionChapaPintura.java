package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Inherits the PeticionConsulta keys for place searches along with the service name.
 */
public interface PeticionChapaPintura extends PeticionConsulta {

	/**
	 * Nombre del servicio para las talleres de chapa y pintura
	 */
	public static final String NOMBRE_SERVICIO = "SI_TalleresChapaPintura";
	
}
