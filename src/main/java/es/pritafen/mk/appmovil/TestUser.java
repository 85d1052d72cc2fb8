/*
 * Fixed test-user values: identity number, name, username, password and a nine-digit phone.
 */
package es.pritafen.mk.appmovil;

public interface TestUser {
    public static final String NIF = "00000000T";
    public static final String NOMBRE = "Usuario";
    public static final String NOMBRE_USR = "usuario_prueba";
    public static final String PASS_USR = "<password>";
    public static final String TELF = "600000000";
}
