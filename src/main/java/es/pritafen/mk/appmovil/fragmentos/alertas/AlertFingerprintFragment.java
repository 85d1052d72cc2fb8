/*
 * Shows a dialog that runs one fingerprint authentication through the system FingerprintManager
 * and hands the result to a caller. initalize must run before the dialog first resumes, because it
 * supplies the callback, the manager and the CryptoObject that wraps the given cipher. onResume
 * starts listening with that CryptoObject and onPause cancels it through the stored
 * CancellationSignal, so each return to the foreground begins a fresh attempt. The shared
 * authentication callback only updates the icon and status text, except on success, where it also
 * dismisses the dialog and then reports the CryptoObject.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.R;

import javax.crypto.Cipher;

public class AlertFingerprintFragment extends DialogFragment {

    @BindView(R.id.fingerprint_icono)
    ImageView icon;
    @BindView(R.id.fingerprint_status)
    TextView status;

    private AlertFingerPrintCallback callback;
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;
    private FingerprintManager.CryptoObject cryptoObject;

    /**
     * Help and failure events only swap in the error icon and a message; success shows the success
     * icon and schedules the dismiss and callback.
     */
    FingerprintManager.AuthenticationCallback fingerPrinCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            icon.setImageResource(R.drawable.fingerprint_error);
            status.setText(helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            icon.setImageResource(R.drawable.fingerprint_error);
            status.setText(getString(R.string.fingerprint_not_recognized));
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            icon.setImageResource(R.drawable.fingerprint_success);
            status.setText(getString(R.string.fingerprint_recognized));
            // The 500 ms delay keeps the success state on screen before the dialog closes; dismiss
            // runs before the callback, which receives the CryptoObject built in initalize.
            new Handler().postDelayed(() -> {
                AlertFingerprintFragment.this.dismiss();
                callback.onFingerprintSuccess(cryptoObject);
            }, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so the callback, manager and
        // CryptoObject set by initalize are not lost on rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fingerprint_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts authentication on every resume; fingerprintManager and cryptoObject are set
        // only in initalize, so that call must come first.
        startListening(cryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending authentication while the dialog is not in the foreground; onResume
        // starts a new one.
        stopListening();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancel() {
        this.dismiss();
    }

    /**
     * withBackup goes to setCancelable: when false, back and outside touches do not close the
     * dialog, leaving the cancel button or a successful read.
     */
    public void initalize(Activity activity, AlertFingerPrintCallback callback, Cipher cipher, boolean withBackup) {
        this.callback = callback;
        this.fingerprintManager = activity.getSystemService(FingerprintManager.class);
        this.cryptoObject = new FingerprintManager.CryptoObject(cipher);
        this.setCancelable(withBackup);
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // A new signal on each start, because stopListening cancels the previous one and drops it.
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, fingerPrinCallback, null);
        // Resets the icon to the idle fingerprint image after an earlier error or success state.
        icon.setImageResource(R.drawable.ic_fp_40px);
    }

    public void stopListening() {
        // The null check makes a call before any start, or a second call, do nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Called once after a successful read, after the dialog has been dismissed, with the
     * CryptoObject created in initalize.
     */
    public interface AlertFingerPrintCallback {
        void onFingerprintSuccess(FingerprintManager.CryptoObject crypted);
    }

}
