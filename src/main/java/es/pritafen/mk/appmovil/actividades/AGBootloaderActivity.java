/*
 * Runs a firmware update of the connected device, from confirmation to result screen. onCreate
 * reads the extras and binds to ServicioAutoGuardian, and the connection callback then shows a
 * confirmation dialog. A positive answer starts a thread that shows a horizontal progress dialog
 * and passes the device's stored firmware bytes to the service. The service reports progress
 * through progresoBootloader, which updates the dialog on the UI thread. On the end or error step
 * it stops the service and opens AGBaseInfoActivity with the boot-loader result. A negative answer
 * closes the screen.
 */
package es.pritafen.mk.appmovil.actividades;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.ag.service.ServicioAutoGuardian;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorAlertDialog;

public class AGBootloaderActivity extends  CalligraphyActivity implements GestorAlertDialog.UserAction {

    /**
     * Created on the UI thread by iniciaProgressBarBoot, then updated and dismissed by
     * progresoBootloader.
     */
    private ProgressDialog progressBarBoot;
    /**
     * getIntentActualizar writes this value into the PARAMETRO_TIPO extra. recuperaExtras reads it
     * back into tipo, where it is only stored.
     */
    private final static String VALUE_TIPO_NORMAL = "ACT_NORMAL";

    private final static String PARAMETRO_TIPO = "TIPO_ACTUALIZACION";
    private final static String PARAMETRO_SERIAL = "SERIAL";

    private String tipo;
    private String serialComplet;
    private ServicioAutoGuardian servicio;
    /**
     * Set on the first end or error report. Any callbacks already queued to the UI thread then
     * return early, so the service is stopped and the result screen opened just once.
     */
    private boolean terminado;

    /**
     * The dialog that leads to actualiza is shown only from onServiceConnected. By then servicio
     * is set, which actualiza needs because it dereferences servicio directly.
     */
    private final ServiceConnection conexion = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            servicio = ((ServicioAutoGuardian.MyBinder) binder).getService();
            mostrarDialogBootloader();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            servicio = null;
        }
    };


    /**
     * The serial travels in the SERIAL extra next to the update type; recuperaExtras reads both
     * back.
     */
    public static Intent getIntentActualizar(Context ctx, String serialComplet){
        Intent intent = new Intent(ctx,AGBootloaderActivity.class);
        intent.putExtra(PARAMETRO_TIPO,VALUE_TIPO_NORMAL);
        intent.putExtra(PARAMETRO_SERIAL,serialComplet);
        return intent;
    }

    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bootloader);

        recuperaExtras();
        bindService();
    }

    /**
     * The update runs on the connected device, so only a running ServicioAutoGuardian is bound
     * (flags 0); the confirmation dialog opens once it is.
     */
    private void bindService() {
        // With flags 0 no service is created by this call; the connection callback fires only once
        // the service is running.
        bindService(new Intent(this, ServicioAutoGuardian.class), conexion, 0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bind in onCreate; without it the connection would still be held after the
        // activity is gone.
        unbindService(conexion);
        super.onDestroy();
    }

    /**
     * Flashes the image stored for the connected device (fetched from the server when it
     * connected).
     */
    private void actualiza() {
        // The MAC the service reports for the connected device selects the device record whose
        // firmware bytes are flashed.
        byte[] firmware = App.globales(this).controladorDispositivos()
                .getAG(servicio.getMacAutoGuardianConectado()).getFirmware();
        // progresoBootloader posts each report to the UI thread itself, so the service may call it
        // from any thread.
        servicio.actualizarFirmware(firmware, this::progresoBootloader);
    }

    /**
     * Step -1 is an error and step == total the end; either way the device has dropped the link,
     * so the service stops and the result screen opens.
     */
    private void progresoBootloader(int parte, int total) {
        runOnUiThread(() -> {
            if (terminado) return;
            // Example: with total 120, step 60 sets the bar to 60 of 120. Step 120 passes result
            // true to the result screen, and step -1 passes false.
            if (parte == -1 || parte == total) {
                terminado = true;
                progressBarBoot.dismiss();
                servicio.detenerEsteServicio();
                Intent intent = AGBaseInfoActivity.getCallingIntent(this);
                intent.putExtra(AGBaseInfoActivity.KEY_TYPE, AGBaseInfoActivity.TYPE_BOOTLOADER);
                intent.putExtra(AGBaseInfoActivity.KEY_RESULT, parte == total);
                startActivity(intent);
                finish();
            } else {
                // The maximum is set on every report because the total only arrives through these
                // callbacks.
                progressBarBoot.setMax(total);
                progressBarBoot.setProgress(parte);
            }
        });
    }

    private void recuperaExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras, tipo and serialComplet stay null.
        if(extras !=null){
            tipo = extras.getString(PARAMETRO_TIPO,null);
            serialComplet = extras.getString(PARAMETRO_SERIAL,null);
        }
    }

    private void mostrarDialogBootloader() {
        CreadorDialogs.bootLoaderDetectado(this, this);
    }

    private  void iniciaProgressBarBoot(){
        // Posted to the UI thread because this method is called from the worker thread started in
        // onDialogPositiveButtonClicked, and dialogs must be built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarBoot = new ProgressDialog(AGBootloaderActivity.this, R.style.AppCompatAlertDialogStyle);
                progressBarBoot.setIndeterminate(false);
                progressBarBoot.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressBarBoot.setMessage(getString(R.string.actualizando_firmware));

                if(!progressBarBoot.isShowing())progressBarBoot.show();

                // Not cancelable, so the user cannot close the dialog mid-update; it is dismissed
                // only in progresoBootloader.
                progressBarBoot.setCancelable(false);
            }
        });
    }

    @Override
    public void onDialogPositiveButtonClicked(int requestCode) {
        if (requestCode == CreadorDialogs.ID_BOOTLOADER_DETECTADO) {
            // The update is started on a separate thread so the UI thread stays free while the
            // firmware is sent. Only the dialog work is posted back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    iniciaProgressBarBoot();
                    actualiza();
                }
            }).start();
        }
    }

    @Override
    public void onDialogNegativeButtonClicked(int requestCode) {
        if (requestCode == CreadorDialogs.ID_BOOTLOADER_DETECTADO) {
            // Declining closes the activity without flashing; onDestroy then releases the service
            // binding.
            finish();
        }
    }

    @Override
    public void onDialogDismissed(int requestCode) {

    }
}
