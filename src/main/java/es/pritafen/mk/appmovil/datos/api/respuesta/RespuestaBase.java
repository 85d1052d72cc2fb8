package es.pritafen.mk.appmovil.datos.api.respuesta;

import es.pritafen.mk.appmovil.error.ApiError;

/**
 * Base for server responses. An estado of 0 means no error; any other value is an error code, with
 * mensaje as its text.
 */
public class RespuestaBase {

    private int tipo1;
    private int estado;
    private String mensaje;
    private String token;

    /**
     * Sube al padre el código de error del hijo, si lo tiene, y devuelve true si
     * el padre queda en estado de error.
     *
     * @param padre la respuesta padre
     * @param hijo la respuesta hijo (anidada en el padre)
     * @return true si el padre queda en estado de error
     */
    protected static boolean raiseDesdePadre(RespuestaBase padre, RespuestaBase hijo) {
        // Any child error overwrites the parent's estado and mensaje. If the child has no error,
        // the parent keeps its own values.
        subeErrorDesdeHijo(padre, hijo);
        return (padre.estado != 0);
    }

    /**
     * Esta propiedad se utiliza en los casos en los cuales el servicio por lo general va a
     * funcionar y no necesitan las comprobaciones de error.
     *
     * Así se librea el código de hacer muchas pruebas de validación que puede que no sean
     * necesarias.
     *
     * Cuando hay error este método lanza una excepción automáticamente.
     *
     * Si se quiere comprobar el error sin excepción se puede usar el método
     * @see RespuestaBase#raiseAndTestError()
     *
     * @return código de estado de la respuesta.
     */
    public int getEstado() {
        compruebaError();
        return estado;
    }

    /**
     * Este método no lanzará la excepción automáticamente, en cuyo caso hay que
     * llamar al método
     * @see RespuestaBase#raiseAndTestError()
     * @return el tipo.
     */
    public int getTipo1() { return tipo1; }

    /**
     * Lets subclasses read estado without triggering the error check.
     */
    protected int getEstadoInterno() {
        return estado;
    }

    public String getToken() {
        return token;
    }

    /**
     * Igual que estado sólo que a veces el mensaje necesita ser accedido.
     * Devuelve null en el caso de que no haya mensaje de error.
     *
     * @return mensaje de error, si no hay lo devuelve null
     */
    public String getMensaje() {
        return mensaje;
    }

    /**
     * Throws ApiError carrying estado and mensaje whenever estado is non-zero. Subclass getters
     * call it before returning data.
     */
    protected void compruebaError() {
        if (estado != 0) {
            throw new ApiError(estado, mensaje);
        }
    }

    /**
     * Comprueba si hay error en esta respuesta y también en el caso de que exista los objetos que
     * hereden de esta se pueden llamar recursivamente.
     *
     * Esto se utiliza cuando se ha de trabajar con una respuesta mediante este mecanismo.
     *
     * También se puede testear el estado de todos los niveles de anidación de los objetos.
     *
     * @return true si estado es distinto de 0.
     */
    public boolean raiseAndTestError() {
        // Checks only this level. Subclasses override it to first pull up errors from nested
        // responses.
        return estado != 0;
    }

    /**
     * Copia en el padre el estado y el mensaje del hijo si el hijo tiene error.
     *
     * @param padre respuesta a la que se va a subir el error
     * @param hijo respuesta que desea que evalúe
     */
    protected static void subeErrorDesdeHijo(RespuestaBase padre, RespuestaBase hijo) {
        if (hijo.estado != 0) {
            padre.estado = hijo.estado;
            padre.mensaje = hijo.mensaje;
        }
    }

    /**
     * Reads estado directly, so unlike getEstado it never throws.
     */
    public static boolean esErrorAutorizacion(final RespuestaBase base) {
        return base.estado == 98;
    }
}
