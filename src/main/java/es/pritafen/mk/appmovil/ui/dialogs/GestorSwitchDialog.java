/*
 * Shows list dialogs for an activity and reports the chosen entry, as its position and text, to
 * one shared UserAction listener together with the caller's dialog value. getInstance creates the
 * shared instance once and swaps its listener on later calls. crearIMostrarSwitchDialog reports as
 * soon as an item is tapped. crearIMostrarSwitchDialogSelectable lets the user mark one item and
 * reports it only when Accept is pressed. Both build and show on the UI thread, do nothing when
 * the activity is finishing, and keep no dialog in a field.
 */
package es.pritafen.mk.appmovil.ui.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import es.pritafen.mk.appmovil.R;

public class GestorSwitchDialog {
    //region Variables

    private static GestorSwitchDialog instance = null;
    /**
     * Read when an item is chosen, so a dialog reports to whichever listener was set most
     * recently.
     */
    private UserAction userAction;

    //endregion

    //region Interfaces
    public interface UserAction{
        /**
         * Pairs the zero-based index of the chosen entry with that entry's text.
         */
        class ElementClicked{
            public int position;
            public String value;

            ElementClicked(int position, String value) {
                this.position = position;
                this.value = value;
            }
        }

        void onDialogElementclicked(int valorDialogo, ElementClicked elemento );
    }
    //endregion

    //region Constructores

    static GestorSwitchDialog getInstance(UserAction interfaz) {
        // The first call creates the instance; later calls keep it and replace the listener.
        if (instance != null) {
            instance.setInterface(interfaz);
        } else {
            instance = new GestorSwitchDialog(interfaz);
        }
        return instance;
    }

    private GestorSwitchDialog(UserAction userAction){
        this.userAction = userAction;
    }

    /**
     * Asignamos siempre la misma interfaz
     * @param interfaz Clase donde se realizan las acccione a la interfaz de usuario
     */
    private void setInterface(UserAction interfaz){
        this.userAction = interfaz;
    }
    //endregion

    void crearIMostrarSwitchDialog(final Activity mActivity, final int valorDialogo, final String title, final CharSequence[] elementos) {

        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(() -> {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);

                //Generamos el dialogo
                if(title != null) alertDialogBuilder.setTitle(title);
                // Tapping an entry closes the dialog and reports it. For entries {"A","B","C"},
                // tapping the second gives position 1 and value "B".
                alertDialogBuilder.setItems(elementos, (dialog, which) -> {
                    dialog.dismiss();
                    userAction.onDialogElementclicked(valorDialogo,new UserAction.ElementClicked(which, elementos[which].toString()));
                });

                //Mostramos el dialogo
                alertDialogBuilder.show();
            });
        }
    }

    void crearIMostrarSwitchDialogSelectable(final Activity mActivity, final int valorDialogo, final String title, final CharSequence[] elementos) {

        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(() -> {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);

                //Generamos el dialogo
                if(title != null) alertDialogBuilder.setTitle(title);
                // -1 starts with nothing checked, and the null listener means a tap only moves the
                // check mark and reports nothing.
                alertDialogBuilder.setSingleChoiceItems(elementos, -1, null);

                //Boton aceptar
                alertDialogBuilder.setPositiveButton(R.string.Accept, (dialog, which) -> {
                    // Only Accept reports a choice; closing the dialog any other way sends no
                    // callback.
                    dialog.dismiss();
                    // Read from the dialog's list view when Accept is pressed; it is -1 if the
                    // user never tapped an entry.
                    int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                    //Sin elemento seleccionado no hay nada que notificar
                    if (selectedPosition < 0) return;
                    userAction.onDialogElementclicked(valorDialogo,new UserAction.ElementClicked(selectedPosition, elementos[selectedPosition].toString()));
                });

                //Mostramos el dialogo
                alertDialogBuilder.show();
            });
        }
    }


}
