/*
 * Screen that takes a token and, after the camera and fine-location permissions are granted, asks
 * the BaseController singleton for a video channel with it. The token comes from the launching
 * intent's extra or, failing that, from the "token" query parameter of its data URI. Tapping
 * continue either requests the missing permissions, and onRequestPermissionsResult resumes the
 * login once both are granted, or starts the login directly. During the channel request a progress
 * dialog is shown. The callback hides it and then either opens AvisoLegalActivity and closes this
 * screen, or shows the error as a toast.
 */
package es.pritafen.mk.appmovil.videoIntervencion.layout;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.videoIntervencion.controllers.BaseController;
import es.pritafen.mk.appmovil.videoIntervencion.controllers.CallbackBaseController;

public class VideoWelcomeActivity extends CalligraphyActivity {

    private static final String keyIntentToken = "kToken";
    private static final String tokenQueryParameter = "token";

    private ProgressDialog progressDialog;

    private String tokenRecibido = null;

    @BindView(R.id.boton_continuar)
    Button continuar;

    /**
     * Puts the token under the private extra key that onCreate reads back. FLAG_ACTIVITY_NEW_TASK
     * lets a caller holding only a non-activity context start this screen.
     */
    public static Intent getCallingIntent(Context context, String token) {
        Intent i = new Intent(context, VideoWelcomeActivity.class);
        i.putExtra(keyIntentToken, token);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_welcome);

        ButterKnife.bind(this);
        // The extra takes precedence. The URI is read only when no extra was given, so a launch
        // with ...?token=abc yields "abc".
        tokenRecibido = getIntent().getStringExtra(keyIntentToken);
        if (tokenRecibido == null) {
            tokenRecibido = getIntent().getData().getQueryParameter(tokenQueryParameter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.boton_continuar)
    public void onClick() {
        // Both permissions must already be granted. Otherwise the request is made and the login is
        // started later from onRequestPermissionsResult, not here.
        if (!hasVideoCameraPermissions()) {
            solicitaPermisos();
        }
        else {
            hazLoginVideoIntervencion();
        }
    }

    private void hazLoginVideoIntervencion() {

        // The dialog is created before the request so that the callback's ocultarProgressDialog
        // always has a dialog to dismiss.
        mostrarProgressDialog();
        BaseController baseController = BaseController.getInstance(getApplicationContext());
        // The token must be set on the shared controller before generarCanalConMgs, which runs
        // with whatever token the singleton holds.
        baseController.setTokenMgs(tokenRecibido);
        baseController.generarCanalConMgs(canalCallback, this);
    }

    /**
     * Anonymous callback created with the activity, so it can reach the activity's dialog and
     * navigation methods.
     */
    CallbackBaseController canalCallback = new CallbackBaseController() {

        @Override
        public void onActionRealized(String action, String msg) {

        }

        @Override
        public void resultadoObtencionCanal(boolean ok, String mensaje) {
            // The dialog is hidden on both success and failure, before either branch runs.
            ocultarProgressDialog();
            if (ok) {
                iniciarVideoIntervencion();
            }
            else {
                notificarErrorObtencionCanal(mensaje);
            }
        }
    };

    private void iniciarVideoIntervencion() {

        Intent i = new Intent(VideoWelcomeActivity.this, AvisoLegalActivity.class);
        startActivity(i);
        // Finishing removes this screen from the back stack, so going back from the legal notice
        // does not return here.
        finish();
    }

    private void notificarErrorObtencionCanal(String mensaje) {
        // A missing server message falls back to a generic string resource, so the toast never
        // shows an empty text.
        if (mensaje == null) {
            mensaje = getString(R.string.alerta_error_logindebil_generico_texto);
        }
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }

    private void mostrarProgressDialog() {
        // Each call creates a new dialog; one still shown from an earlier call is closed first.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTransparent);
        progressDialog.show();
    }

    private void ocultarProgressDialog() {
        // Its only call site is the channel callback, which runs after mostrarProgressDialog has
        // set the field.
        progressDialog.dismiss();
    }


    /************************************************* PERMISOS **********************************************************************************************/

    private boolean hasVideoCameraPermissions() {
        // True only when CAMERA and ACCESS_FINE_LOCATION are both granted. One missing grant is
        // enough to trigger a new request.
        return ContextCompat.checkSelfPermission(
                VideoWelcomeActivity.this, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        &&
                ContextCompat.checkSelfPermission(
                        VideoWelcomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED;
    }

    private void solicitaPermisos() {
        // Both permissions are requested together with request code 1. The result handler below
        // does not check that code.
        ActivityCompat.requestPermissions(
                VideoWelcomeActivity.this,
                          new String[] { Manifest.permission.CAMERA,
                                         Manifest.permission.ACCESS_FINE_LOCATION },
                                         1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as given when the permission dialog is interrupted, ends here
        // without logging in.
        if (grantResults.length == 0)
            return;
        // Any single denial stops the flow. The login runs only when every requested permission
        // was granted.
        for (int i=0; i<permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                return;
        }
        hazLoginVideoIntervencion();
    }
}
