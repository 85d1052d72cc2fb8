/*
 * Shows and hides one ProgressDialog for an activity through a shared instance, either as a
 * transparent screen blocker or as a progress dialog with a title. Every step is posted with
 * runOnUiThread and skipped when the activity is finishing. The progressDialog field holds the
 * current dialog and is set to null when the dialog is hidden. The blocker always replaces the
 * current dialog, while crearIMostrarProgressDialog reuses an existing one and only updates its
 * fields.
 */
package es.pritafen.mk.appmovil.ui.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

import es.pritafen.mk.appmovil.R;

class GestorProgressDialog {
    //region Variables

    private ProgressDialog progressDialog;
    private static GestorProgressDialog instance = null;

    //endregion

    //region Constructor

    /* Get Instance of the Gestor Progress Dialog */
    static GestorProgressDialog getInstance(){
        // Created lazily on first use; unlike the other managers, it takes no listener.
        if(instance==null) instance = new GestorProgressDialog();
        return instance;
    }

    //endregion

    //region Progress Dialog to block user screen.


    void creatIMostrarProgressTransparent(final Activity mActivity){

        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(() -> {
                // This runs on the UI thread, and Activity.runOnUiThread runs its action at once
                // in that case, so the old dialog is dismissed and the field cleared before the
                // new one is assigned.
                ocultarProgrssDialog(mActivity);
                progressDialog = new ProgressDialog(mActivity, R.style.ProgressDialogTransparent);
                mostrar(mActivity);
            });
        }
    }

    //endregion


    //region Progress Dialog
    void crearIMostrarProgressDialog(final Activity mActivity, String title, String mensaje, boolean cancelable, boolean indeterminate){

        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(() -> {
                //Comprobamos en caso de genrarla
                if (progressDialog == null) {
                    // A dialog left from an earlier call is kept, so a null title or message
                    // leaves its previous text in place.
                    progressDialog = new ProgressDialog(mActivity, R.style.AppCompatAlertDialogStyle);
                }

                //Rellenamos información
                if(title!=null)progressDialog.setTitle(title);
                if(mensaje!=null)progressDialog.setMessage(mensaje);
                progressDialog.setCancelable(cancelable);
                progressDialog.setIndeterminate(indeterminate);

                mostrar(mActivity);
            });
        }
    }

    void ocultarProgrssDialog(final Activity mActivity){
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(() -> {
                // Returns only when both conditions hold, and in that case the field is left as it
                // is.
                if ((mActivity.getWindowManager() == null && mActivity.isDestroyed())) {
                    return;
                }
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Cleared even when the dialog was not showing, so the next
                // crearIMostrarProgressDialog builds a new one.
                progressDialog = null;
            });
        }
    }
    //endregion

    //region ShowDialog
    private void mostrar(Activity mActivity){
        // Called from inside the UI-thread runnables after progressDialog has been set; it skips
        // showing only when the window manager is gone and the activity is destroyed.
        if ((mActivity.getWindowManager() == null && mActivity.isDestroyed())) {
            return;
        }
        progressDialog.show();
    }
    //endregion
}
