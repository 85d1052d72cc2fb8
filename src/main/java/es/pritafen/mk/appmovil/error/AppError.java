package es.pritafen.mk.appmovil.error;

/**
 * <p>
 * Clase qeu serviría para definir nuevos tipos de errores de la aplicación.
 */
public class AppError extends Error {

    /**
     * Constructor con dos argumentos
     * @param message mensaje de error
     * @param cause causa que originó el error
     */
    public AppError(String message, Throwable cause) {
        // Extends Error rather than Exception, so callers are never forced to catch or declare it.
        super(message, cause);
    }

}
