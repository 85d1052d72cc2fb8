package es.pritafen.mk.appmovil.datos.sharedPrefs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Singleton que implementa el patrón facade para simplificar el acceso a preferencias
 */
public class PreferencesManager extends ContextWrapper {

    /** Nombre almacenamiento de preferencias */
    private static final String SHARED_PREFS = "MGS-SHAREDPREFS";
    /** Key preferencia primer inicio */
    private static final String FIRST_START = "MGSPrimerInicio";
    /** Almacena el login encriptado */
    private static final String SECURE_LOGIN = "MGSLoginEncriptado";
    /** Almacena el IV del login encriptado */
    private static final String SECURE_LOGIN_IV = "MGSInitalizationVector";

    /** Instancia estática del singleton */
    private static PreferencesManager instance;

    private PreferencesManager(Context base) {
        super(base);
    }

    public static PreferencesManager getInstance(Context context) {

        // The first context passed is kept. Later calls reuse it and ignore their own.
        if (instance == null) {
            instance = new PreferencesManager(context);
        }

        return instance;
    }


    /**
     * Modifica el estado interno del primer inicio
     *
     * @param isFirstStart
     */
    public void setFirstStart(boolean isFirstStart) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        getEditor().putBoolean(FIRST_START, isFirstStart).apply();
    }

    /**
     * Almacena el login encriptado con las opciones biométricas
     *
     * @param encryptedData
     */
    public void almacenarLoginCodificado(byte[] encryptedData) {
        getEditor().putString(SECURE_LOGIN, encodeToString(encryptedData)).apply();
    }

    /**
     * Almacena el vector de inicialización para el login encriptado
     *
     * @param iv
     */
    public void almacenarIVLoginCodificado(byte[] iv) {
        getEditor().putString(SECURE_LOGIN_IV, encodeToString(iv)).apply();
    }

    /**
     * Comprueba si la app se está ejecutando por primera vez
     *
     * @return
     */
    public boolean isFirstStart() {
        // Defaults to true, so a fresh install counts as a first start until setFirstStart(false)
        // is called.
        return getSharedPrefs().getBoolean(FIRST_START, true);
    }

    /**
     * Devuelve el login encriptado a nivel de bytes si existe o null
     *
     * @return
     */
    public byte[] getLoginCodificado() {

        String encString = getSharedPrefs().getString(SECURE_LOGIN, null);

        // Returns null when nothing was stored. The IV is saved under its own key, so the login
        // and the IV can each be present without the other.
        return encString != null ? decodeString(encString) : null;
    }

    /**
     * Devuelve el vector de inicialización de nivel byte del login encriptado o null si
     * no existe
     *
     * @return
     */
    public byte[] getIVLoginCodificado() {

        String iv = getSharedPrefs().getString(SECURE_LOGIN_IV, null);

        return iv != null ? decodeString(iv) : null;
    }

    /**
     * Elimina las biometric preferences
     */
    public void eliminarBiometricLogin() {
        // Two separate edits, each applied on its own, so the login and its IV are removed in two
        // writes.
        getEditor().remove(SECURE_LOGIN).apply();
        getEditor().remove(SECURE_LOGIN_IV).apply();
    }

    /**
     * Devuelve la instancia de preferencias para modificarlas o consultarlas
     *
     * @return
     */
    private SharedPreferences getSharedPrefs() {
        return getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Devuelve el editor para modificar las preferencias
     *
     * @return
     */
    private SharedPreferences.Editor getEditor() {
        return getSharedPrefs().edit();
    }

    /**
     * Codifica un byte array a un string
     *
     * @param data
     * @return
     */
    private String encodeToString(byte[] data) {
        // Base64.DEFAULT may add line breaks. decodeString uses the same flag and accepts them.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Decodifica el string a un byte array
     *
     * @param data
     * @return
     */
    private byte[] decodeString(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

}
