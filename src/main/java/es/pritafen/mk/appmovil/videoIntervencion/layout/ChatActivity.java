/*
 * Runs a full-screen video call through a shared BaseController. VideoChatFragment provides the
 * video zone and calls onVideoReady, which starts local media, joins the conference and starts a
 * 20-second connection timer. The controller reports flash and connection changes through
 * onActionRealized, which updates the flash icon and a progress dialog shown while no connection
 * is open. The static controller and localMediaStarted outlive a recreated activity and are shared
 * with PinchListener. Back or cancelling the progress asks for confirmation; confirming leaves,
 * stops media and returns home.
 */
package es.pritafen.mk.appmovil.videoIntervencion.layout;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.HomeActivity;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorAlertDialog;
import es.pritafen.mk.appmovil.videoIntervencion.controllers.BaseController;
import es.pritafen.mk.appmovil.videoIntervencion.controllers.CallbackBaseController;

import fm.icelink.License;
import fm.icelink.LocalMedia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChatActivity extends AppCompatActivity implements VideoChatFragment.OnVideoReadyListener, CallbackBaseController, GestorAlertDialog.UserAction {

    /**
     * Static, so a recreated activity does not start local media a second time.
     */
    private static boolean localMediaStarted;
    private static BaseController baseController;
    /**
     * Set in iniciarTimerConexion and cancelled when a connection is reported or the screen
     * closes.
     */
    private CountDownTimer timerConexion;
    private boolean conexionAbierta = false;
    private FloatingActionButton bFlash;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Fetched before super.onCreate, because a restored VideoChatFragment is recreated inside
        // super.onCreate and calls BaseController.getInstance(null) in its own onCreate.
        baseController = BaseController.getInstance(this);

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_chat);

        // replace adds a new fragment each time, including after recreation, and the tag lets
        // start find it again.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameVideo, VideoChatFragment.getInstance(), VideoChatFragment.FRAGMENT_TAG).commit();

        iniciarButtons();

        // If the licence cannot be read, this opens HomeActivity and finishes while onCreate goes
        // on.
        validarLicenciaIceLink();

        FrameLayout layout = findViewById(R.id.frameVideo);

        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(this, new PinchListener());

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every touch goes to the detector, and returning true keeps the rest of the
                // gesture coming to this listener.
                scaleGestureDetector.onTouchEvent(event);

                return true;
            }
        });

        // conexionAbierta is still false here even after recreation, because
        // onRestoreInstanceState runs after onCreate; it then hides the dialog if the saved value
        // was true.
        if (!conexionAbierta) {
            mostrarProgress();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller reports to this activity only while it is resumed, and callbacks after
        // onPause go nowhere.
        baseController.setInterface(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        baseController.setInterface(null);
    }

    @Override
    protected void onDestroy() {
        finalizarTimerConexion();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putBoolean("conexionAbierta", conexionAbierta);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Example: the screen rotates while connected, so onCreate shows the progress, the saved
        // true is read back here and the dialog is dismissed.
        conexionAbierta = savedInstanceState.getBoolean("conexionAbierta");
        if (conexionAbierta){
            ocultarProgress();
        }


    }

    private void iniciarButtons() {

        bFlash = (FloatingActionButton) findViewById(R.id.menu_item3);
        FloatingActionButton zoomOut = (FloatingActionButton) findViewById(R.id.menu_item2);

        bFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flash state is toggled from the controller's isFlashOn. The icon changes
                // only when the controller reports FLASH back through onActionRealized.
                if (baseController.isFlashOn) {
                    baseController.setFlash(false);
                } else {
                    baseController.setFlash(true);
                }
            }
        });

        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite the variable name, this button calls useNextVideoDevice, not a zoom
                // action.
                baseController.useNextVideoDevice();
            }
        });


    }

    private void mostrarProgress() {

        // A new dialog is built on each call, and the field keeps only the latest one for
        // ocultarProgress.
        progressDialog = new ProgressDialog(ChatActivity.this, R.style.ProgressDialogTransparent);

        // Cancelling the progress does not close the call. It only opens the close warning, whose
        // answer decides what happens next.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                advierteCerrar();
            }
        });
        progressDialog.show();

    }

    private void ocultarProgress() {
        progressDialog.dismiss();
    }

    private void advierteCerrar() {
        CreadorDialogs.advertenciaCerrarIntervencion(this, this);
    }

    @Override
    public void onDialogPositiveButtonClicked(int requestCode) {

        // Only the close-intervention warning is handled; other request codes are ignored.
        if (requestCode == CreadorDialogs.ID_ADVERTENCIA_CERRAR_INTERVENCION) {
            stop();
            openHomeActivityWithNoStack();

        }
    }

    @Override
    public void onDialogNegativeButtonClicked(int requestCode) {
        if (requestCode == CreadorDialogs.ID_ADVERTENCIA_CERRAR_INTERVENCION) {
            // The progress was dismissed by the cancel that opened this warning, so it is shown
            // again while no connection is open.
            if (!conexionAbierta) {
                mostrarProgress();
            }
        }
    }

    @Override
    public void onDialogDismissed(int requestCode) {
        if (requestCode == CreadorDialogs.ID_ADVERTENCIA_CERRAR_INTERVENCION) {
            if (!conexionAbierta) {
                mostrarProgress();
            }
        }
    }

    @Override
    public void onVideoReady() {
        // Called from the fragment's onViewCreated, so it runs again on every recreation; the
        // static flag stops a second media start.
        start();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it opens the same confirmation as cancelling the progress.
        advierteCerrar();
    }

    private void start() {

        // The timer restarts on every call, including calls from resultadoObtencionCanal.
        iniciarTimerConexion();

        if (!localMediaStarted) {

            VideoChatFragment videoChatFragment = (VideoChatFragment) getSupportFragmentManager().findFragmentByTag(VideoChatFragment.FRAGMENT_TAG);

            // The join is chained on the local media future, so it begins only after local media
            // has started.
            baseController.startLocalMedia(videoChatFragment).then(new fm.icelink.IFunction1<LocalMedia,fm.icelink.Future<Object>>() {
                @Override
                public fm.icelink.Future<Object> invoke(LocalMedia localMedia) {
                    return baseController.joinAsync();
                }}, new fm.icelink.IAction1<Exception>() {
                @Override
                public void invoke(Exception ex) {
                    fm.icelink.Log.error("Could not start local media", ex);
                }}).fail(new fm.icelink.IAction1<Exception>() {
                @Override
                public void invoke(Exception ex) {
                    fm.icelink.Log.error("Could not join conference.", ex);
                }});
        }
        // The flag is set when the start is requested, not when media or the join completes.
        localMediaStarted = true;
    }

    private void stop() {

        finalizarTimerConexion();

        if (localMediaStarted) {
            // The order is the reverse of start: leave the conference first, then stop local
            // media.
            baseController.leaveAsync().then(new fm.icelink.IFunction1<Object, fm.icelink.Future<LocalMedia>>() {
                @Override
                public fm.icelink.Future<LocalMedia> invoke(Object o) {
                    return baseController.stopLocalMedia();
                }}, new fm.icelink.IAction1<Exception>() {
                @Override
                public void invoke(Exception ex) {
                    android.util.Log.i("MEC", "Could not leave conference",ex);
                }}).then(new fm.icelink.IAction1<LocalMedia>() {
                @Override
                public void invoke(LocalMedia localMedia) {
                }}).fail(new fm.icelink.IAction1<Exception>() {
                @Override
                public void invoke(Exception ex) {
                    fm.icelink.Log.error("Could not stop local media", ex);
                }});

        }

        localMediaStarted = false;

    }

    private void validarLicenciaIceLink() {

        try {

            // The whole raw resource is read line by line, with a newline after each line, and the
            // result is passed as the IceLink licence key.
            InputStream inputStream = getResources().openRawResource(R.raw.icelink);

            BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            StringBuilder text = new StringBuilder();

            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

            License.setKey(text.toString());

            inputStream.close();

        } catch (Exception ex) {
            // Any failure while reading or setting the key ends the screen.
            Toast.makeText(getApplicationContext(), R.string.error_intervencion_actualice, Toast.LENGTH_LONG).show();
            openHomeActivityWithNoStack();
        }
    }

    private void openHomeActivityWithNoStack() {
        // No intent flags are set; the history is only shortened by finishing this activity.
        Intent mIntent = new Intent(this, HomeActivity.class);

        startActivity(mIntent);

        finish();
    }

    @Override
    public void resultadoObtencionCanal(boolean success, String errorMessage) {

        // A failed channel request does nothing here, and errorMessage is not used.
        if (success) {
            // Example: the timer ends after 20000 ms with no CONNECTED, and the controller's
            // channel request succeeds; start then rearms the timer and, with localMediaStarted
            // already true, skips the media start.
            start();
        }

    }

    @Override
    public void onActionRealized(final String accion, final String valor) {
        // The body changes views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("FLASH".equals(accion)) {
                    if ("ON".equals(valor)) {
                        // The icon shown is the opposite of the reported state: ON shows flash_off
                        // and OFF shows flash_on.
                        bFlash.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.flash_off));
                    } else if ("OFF".equals(valor)) {
                        bFlash.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.flash_on));
                    }

                }

                if ("CONNECT".equals(accion)) {
                    if ("CONNECTED".equals(valor)) {
                        // A connection stops the timer, so no new channel request is made.
                        finalizarTimerConexion();
                        conexionAbierta = true;
                        ocultarProgress();
                    } else if ("CLOSED".equals(valor)) {
                        // The progress is shown again only if a connection was open, so a CLOSED
                        // report before any connection does not add another dialog.
                        if (conexionAbierta) {
                            conexionAbierta = false;
                            mostrarProgress();
                        }
                    }

                }

            }
        });
    }

    private void iniciarTimerConexion() {
        // Any running timer is cancelled first, so at most one countdown is tracked.
        finalizarTimerConexion();
        timerConexion = new CountDownTimer(20000, 1000) {

            // Ticks every 1000 ms are ignored; only the end of the 20000 ms counts.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                // After 20 s with no connection, a new channel is requested, and the result comes
                // back through resultadoObtencionCanal.
                baseController.generarCanalConMgs(null, getApplicationContext());
            }
        }.start();
    }

    private void finalizarTimerConexion() {
        if (timerConexion != null) {
            timerConexion.cancel();
        }
    }

    /**
     * Static, so it holds no activity reference and reaches the controller only through the static
     * field.
     */
    private static class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // A factor of exactly 1.0 makes no zoom call.
            if (detector.getScaleFactor() > 1.0f) {
                baseController.doZoomIn();
            } else if (detector.getScaleFactor() < 1.0f) {
                baseController.doZoomOut();
            }

            return true;

        }
    }
}
