package es.pritafen.mk.appmovil.error;

/**
 * <p>
 * Error devuelto por el servidor: su estado (código) y su mensaje, que se muestra al usuario.
 */
public class ApiError extends AppError {

    private final int codigo;

    /**
     * Constructor con dos parámetros
     * @param codigo estado de la respuesta del servidor
     * @param mensaje mensaje de error del servidor
     */
    public ApiError(int codigo, String mensaje) {
        super(mensaje, null);
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }

}
