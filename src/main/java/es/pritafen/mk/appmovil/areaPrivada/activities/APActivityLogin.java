package es.pritafen.mk.appmovil.areaPrivada.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.areaPrivada.APGestor;
import es.pritafen.mk.appmovil.areaPrivada.utils.UrlGenerator;
import es.pritafen.mk.appmovil.datos.sharedPrefs.PreferencesManager;
import es.pritafen.mk.appmovil.error.ApiError;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorAlertDialog;

import java.security.KeyStore;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Actividad de login en área privada.
 *
 **/
public class APActivityLogin extends AppCompatActivity implements GestorAlertDialog.UserAction {

    @BindView(R.id.user_name)
    EditText nombreUsuario;

    @BindView(R.id.user_password)
    EditText passwordUsuario;

    private APGestor gestor;

    private Subscription trabajoActual;

    // Número de siniestro cuyo detalle se abrirá tras el login
    private String numSiniestroParaDetalle = null;
    /**
     * Si tengo almacenado ya un login cifrado para acceder con huella
     */
    private boolean tengoHuellaAlmacenada;

    // Intent para esta clase sin siniestro
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, APActivityLogin.class);
    }

    // Intent para esta clase pasando el siniestro
    public static Intent getCallingIntentConRedireccionDetalleSiniestro(Context context, String numSiniestro) {
        Intent intent = new Intent(context, APActivityLogin.class);
        intent.putExtra("numSiniestro", numSiniestro);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_activity_login);
        ButterKnife.bind(this);

        this.gestor = APGestor.getInstance(this);
        // Computed on creation, cleared when the stored login is rejected or can no longer be read.
        // A stored encrypted login means the fingerprint prompt opens at once, and a login the
        // server refuses counts as changed credentials.
        this.tengoHuellaAlmacenada = PreferencesManager.getInstance(this).getLoginCodificado() != null;

        // Recuperar número de siniestro si llega como extra del intent
        numSiniestroParaDetalle = getIntent().getStringExtra("numSiniestro");

        // Recuperar número de siniestro si llega al abrir el enlace
        if (numSiniestroParaDetalle == null && getIntent().getData() != null) {
            // The "token" query parameter is used only when no intent extra supplied a claim
            // number and the link has no "tipoAcceso" parameter.
            String numSiniestroLlegado = getIntent().getData().getQueryParameter("token");
            String accesoFirebaseProvisional = getIntent().getData().getQueryParameter("tipoAcceso");
            if (accesoFirebaseProvisional == null && numSiniestroLlegado != null) {
                numSiniestroParaDetalle = numSiniestroLlegado;
            }
        }

        // With a stored login the user skips typing. A successful fingerprint decrypts the stored
        // credentials and sends them through the normal login.
        if (this.tengoHuellaAlmacenada) {
            biometricPrompt();
        }
    }

    @Override
    protected void onDestroy() {
        finalizaTrabajoActual();
        super.onDestroy();
    }

    @OnClick(R.id.solicitar_claves)
    void onClickSolicitarClavesAcceder() {
        openUrl(UrlGenerator.getAltaUsuario());
    }

    @OnClick(R.id.recuperar_claves)
    void onClickRecuperarClavesAcceder() {
        openUrl(UrlGenerator.getReactivarUsuario());
    }

    @OnClick(R.id.boton_ok)
    void botonOkApretado() {
        realizarLogin();
    }

    @Override
    public void onDialogPositiveButtonClicked(final int optionId) {
        // Option 17 is the enable-fingerprint dialog. Because tengoHuellaAlmacenada is still false
        // here, a successful prompt encrypts the typed credentials and then opens the private
        // area.
        switch (optionId) {
            // Diálogo de habilitar huella
            case CreadorDialogs.ID_HABILITAR_HUELLA:
                // Ahora almaceno mis datos para en la siguiente sesión loguear con huella
                biometricPrompt();
                return;
        }
    }

    @Override
    public void onDialogNegativeButtonClicked(final int optionId) {
        switch (optionId) {
            // Diálogo de habilitar huella
            case CreadorDialogs.ID_HABILITAR_HUELLA:
                // No quiere habilitar huella pues directamente vamos al area privada
                abrirAreaPrivada();
                return;
        }
    }

    @Override
    public void onDialogDismissed(int optionId) {

    }

    private void realizarLogin() {
        String usuario = nombreUsuario.getText().toString();
        String password = passwordUsuario.getText().toString();
        // If either field is empty, nothing happens: no progress dialog and no message.
        if (!TextUtils.isEmpty(usuario) && !TextUtils.isEmpty(password)) {
            validarLogin(usuario, password);
        }
    }

    private void validarLogin(String usuario, String password) {
        CreadorDialogs.progressDialogTransparent(this);
        // The subscription is kept so onDestroy can cancel it. Both branches hide the progress
        // dialog and unsubscribe before continuing.
        trabajoActual = gestor.hazLogin(usuario, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(perfil -> {
                    CreadorDialogs.ocultarProgressDialog(this);
                    finalizaTrabajoActual();
                    onLoginValidated();
                }, e -> {
                    CreadorDialogs.ocultarProgressDialog(this);
                    finalizaTrabajoActual();
                    onLoginNotValidated(e);
                });
    }

    /**
     * El login es correcto ahora comprobamos si tenemos que darle la opción de biometric login
     */
    private void onLoginValidated() {
        // Enabling the fingerprint is offered only when none is stored and the device reports it
        // can authenticate. Otherwise the private area opens directly.
        if (!tengoHuellaAlmacenada) {
            BiometricManager bm = BiometricManager.from(this);
            if (bm.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                // mostrar diálogo para habilitar huella, ocurrirá cuando me haya hecho login
                CreadorDialogs.habilitarHuella(this, this);
            } else {
                abrirAreaPrivada();
            }
        } else {
            abrirAreaPrivada();
        }

    }

    /**
     * Error al validar el login.
     */
    private void onLoginNotValidated(Throwable e) {
        // Here the credentials came from the stored login, so the server rejected them. Removing
        // the stored login stops the prompt from reappearing on the next start.
        if (tengoHuellaAlmacenada && e instanceof ApiError) {
            // Aquí ya he pasado por la autenticación de Android por huella,
            // si pasa esto es porque las credenciales del usuario han sido modificadas
            PreferencesManager.getInstance(this).eliminarBiometricLogin();
            tengoHuellaAlmacenada = false;
            CreadorDialogs.credencialesHuellaModificados(this);
        } else {// Error al hacer login
            if (e instanceof ApiError) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.alerta_error_login_generico_texto), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void abrirAreaPrivada() {
        startActivity(APActivityArea.getCallingIntent(this, numSiniestroParaDetalle));
        // Finishing removes the login screen, so going back does not return to it.
        finish();
    }

    private void finalizaTrabajoActual() {
        // This is null until the first login attempt.
        if (trabajoActual != null) {
            trabajoActual.unsubscribe();
        }
    }

    private void openUrl(String url) {
        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
        intentUrl.setData(Uri.parse(url));
        startActivity(intentUrl);
    }

    // Algoritmo de De/cifrado
    private final String TRANSFORMACION_CIFRADO = "AES/GCM/NoPadding";
    private final String NOMBRE_KEYSTORE = "AndroidKeyStore";          // este el keystore interno
    private final String ALIAS_KEY = "MGSKeyStore";                   // ponemos un alias a esta clave
    /**
     * Neither the user name nor the password may contain this text, or the split in descifrarLogin
     * returns the wrong parts.
     */
    private final String SEPARADOR = "##-SEPARADOR-##";

    /**
     * Cipher ligado a la huella, preparado antes de mostrar el diálogo.
     */
    private Cipher cipherHuella;

    private void biometricPrompt() {

        // The authentication callback runs on the main thread.
        Executor executor = ContextCompat.getMainExecutor(this);

        try {
            cipherHuella = prepararCipherHuella();
        } catch (Exception e) {
            e.printStackTrace();
            if (!tengoHuellaAlmacenada) {
                abrirAreaPrivada();
            } else {
                // The key no longer opens, e.g. after a new fingerprint: the stored login is dropped.
                PreferencesManager.getInstance(this).eliminarBiometricLogin();
                tengoHuellaAlmacenada = false;
            }
            return;
        }

        final BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                Log.d("FINGER", "OK");
                try {
                    // Exceptions are only logged, so the user stays on this screen with no
                    // message.
                    if (!tengoHuellaAlmacenada) {
                        cifrarLogin();
                        abrirAreaPrivada();
                    } else {
                        descifrarLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        BiometricPrompt.PromptInfo promptInfo =
                new BiometricPrompt.PromptInfo.Builder()
                        .setTitle("Identificación por Huella")
                        .setNegativeButtonText("Cancelar")
                        .build();

        biometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(cipherHuella));

    }

    private Cipher prepararCipherHuella() throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMACION_CIFRADO);
        if (!tengoHuellaAlmacenada) {
            // KeyGenerator: Genera y almacena la clave
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, NOMBRE_KEYSTORE);
            keyGenerator.init(new KeyGenParameterSpec.Builder(ALIAS_KEY,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setUserAuthenticationRequired(true)
                    .build());

            SecretKey clave = keyGenerator.generateKey();

            // No IV is passed, so the cipher creates one. It must be stored, because decryption
            // cannot proceed without the same IV.
            cipher.init(Cipher.ENCRYPT_MODE, clave);
        } else {
            byte[] iv = PreferencesManager.getInstance(this).getIVLoginCodificado();
            KeyStore keyStore = KeyStore.getInstance(NOMBRE_KEYSTORE);
            keyStore.load(null);
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(ALIAS_KEY, null);
            // The tag length is in bits. It must match the length used when encrypting, or doFinal
            // fails the authentication check.
            GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyEntry.getSecretKey(), gcmSpec);
        }
        return cipher;
    }

    private void cifrarLogin() {
        try {
            // Cipher: Cifra usando la clave, desbloqueada por la huella
            Cipher cipher = cipherHuella;

            // Almaceno el IV para descifrar porteriormente
            PreferencesManager.getInstance(this).almacenarIVLoginCodificado(cipher.getIV());

            // The plaintext is user, separator and password. For example, "ana" and "x1" give
            // "ana##-SEPARADOR-##x1".
            byte[] bytesCifrado = cipher.doFinal((nombreUsuario.getText().toString() + SEPARADOR + passwordUsuario.getText().toString()).getBytes());

            PreferencesManager.getInstance(this).almacenarLoginCodificado(bytesCifrado);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void descifrarLogin() {
        try {
            byte[] bytesCifrado = PreferencesManager.getInstance(this).getLoginCodificado();
            Cipher cipher = cipherHuella;
            String datosText = new String(cipher.doFinal(bytesCifrado));
            // split takes a regular expression, but this separator has no special characters, so
            // it matches literally. datos[0] is the user and datos[1] the password.
            String[] datos = datosText.split(SEPARADOR);
            validarLogin(datos[0], datos[1]); // Usuario y Pass
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
