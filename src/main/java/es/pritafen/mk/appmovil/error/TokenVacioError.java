package es.pritafen.mk.appmovil.error;

/**
 * <p>
 * Error indicando que el token no se ha recuperado de
 * la memoria interna del terminal.
 */
public class TokenVacioError extends AppError {

    /**
     * Constructor con dos parámetros
     * @param message mensaje de error
     * @param cause causal del error, indicando que el token está vacío
     */
    public TokenVacioError(String message, Throwable cause) {
        // Unchecked through AppError, so no method has to declare or catch it.
        super(message, cause);
    }

}
