package es.pritafen.mk.appmovil.datos.api.peticion;

/**
 * Service name used by peticionSantiarioCategorias; it takes no parameters.
 */
public interface PeticionCategoriasProfesionalesSanitarios {

	/**
	 * Nombre del servicio para obtener las categorias profesionales sanitarias
	 */
	public static final String NOMBRE_SERVICIO = "SI_CategoriasProfesionalesSanitarios";
	
}
