/*
 * Builds and shows one alert dialog at a time for an activity and reports button clicks and
 * dismissals to a single UserAction listener, each tagged with the caller's integer dialog value.
 * Callers in this package get the shared instance through getInstance, which swaps in the new
 * listener, and then call crearIMostrarAlertDialog. The dialog is built and shown on the UI
 * thread, and a dialog still tracked as showing is dismissed first. The alertDialog field is the
 * state that the show, visibility and hide methods share.
 */
package es.pritafen.mk.appmovil.ui.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import es.pritafen.mk.appmovil.R;

public class GestorAlertDialog {

    //region Variables

    private static GestorAlertDialog instance = null;
    /**
     * Read when a callback fires, not when the dialog is built, so a dialog built for one caller
     * reports to whichever listener was set last.
     */
    private UserAction iGestorAlertDialogs;
    /**
     * Last dialog created by crearIMostrarAlertDialog; it stays set after being dismissed, which
     * is why alertDialogVisible also checks isShowing.
     */
    private AlertDialog alertDialog = null;

    //endregion

    //region Interfaces
    public interface UserAction{
        void onDialogPositiveButtonClicked(int valorDialogo);
        void onDialogNegativeButtonClicked(int valorDialogo);
        void onDialogDismissed(int valorDialogo);
    }
    //endregion

    //region Constructores

    private GestorAlertDialog(UserAction interfaz){
        this.iGestorAlertDialogs = interfaz;
    }

    /**
     * Repeated calls return the same object but replace its listener, so only the latest caller
     * receives callbacks.
     */
    static GestorAlertDialog getInstance(UserAction interfaz) {
        if (instance != null) {
            instance.setInterface(interfaz);
        } else {
            instance = new GestorAlertDialog(interfaz);
        }
        return instance;
    }

    /**
     * Asignamos siempre la misma interfaz
     * @param interfaz Clase donde se realizan las acccione a la interfaz de usuario
     */
    private void setInterface(UserAction interfaz){
        this.iGestorAlertDialogs = interfaz;
    }

    //endregion

    //region Dialogs

    void crearIMostrarAlertDialog(final Activity mActivity, final int valorDialogo, final String title, final String mensaje, final String tituloPositivo, final String tituloNegativo, final boolean cancelable) {

        // A finishing activity gets no dialog and no callback.
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(() -> {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);

                //Generamos el dialogo
                alertDialogBuilder.setCancelable(cancelable);
                // A null title, message or button label leaves that part out; with both labels
                // null the dialog has no buttons.
                if(title!=null) alertDialogBuilder.setTitle(title);
                if(mensaje!=null) alertDialogBuilder.setMessage(mensaje);
                if(tituloPositivo!=null)
                    alertDialogBuilder.setPositiveButton(tituloPositivo, (dialog, which) -> {
                        if(iGestorAlertDialogs !=null){
                            iGestorAlertDialogs.onDialogPositiveButtonClicked(valorDialogo);
                        }
                    });
                if(tituloNegativo!=null)
                    alertDialogBuilder.setNegativeButton(tituloNegativo, (dialog, which) -> {
                        if(iGestorAlertDialogs !=null){
                            iGestorAlertDialogs.onDialogNegativeButtonClicked(valorDialogo);
                        }
                    });

                // This also fires after a button click, because the dialog closes then, so a
                // positive click reports onDialogPositiveButtonClicked followed by
                // onDialogDismissed with the same value.
                alertDialogBuilder.setOnDismissListener(dialog -> {
                    if(iGestorAlertDialogs!=null)
                        iGestorAlertDialogs.onDialogDismissed(valorDialogo);
                });

                // Skips showing only when both conditions hold; the built dialog is dropped and
                // any dialog already on screen stays.
                if ((mActivity.getWindowManager() == null && mActivity.isDestroyed())) {
                    return;
                }

                //Mostramos el dialogo
                if(alertDialogVisible()){
                    // Dismissing the old dialog fires its own dismiss listener with its own dialog
                    // value, before the new dialog appears.
                    ocultarAlertDialog();
                }
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            });
        }
    }
    /**
     * Return true si existe un dialogo abierto
     */
    boolean alertDialogVisible(){
        return alertDialog != null && alertDialog.isShowing();
    }

    /**
     * alertDialog must not be null here, which is why crearIMostrarAlertDialog checks
     * alertDialogVisible before calling this.
     */
    void ocultarAlertDialog(){
        alertDialog.dismiss();
    }

    //endregion
}
