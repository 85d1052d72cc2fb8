/*
 * Shows a bottom sheet where the user enters a country code and an account number, validates both
 * fields and reports the joined value to a UserAction listener. getInstance keeps one shared
 * instance and replaces its listener on each call. crearIMostrarBottomSheedDialog moves to the UI
 * thread and builds the sheet only for dialog value 16. The accept button runs validacionCuenta,
 * which puts an error message on the failing TextInputLayout. Only when both checks pass does it
 * call onBottomSheedActionRealized and close the sheet.
 */
package es.pritafen.mk.appmovil.ui.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.utils.Utiles;

public class GestorBottomSheedDialog {
    //region Variables

    private static GestorBottomSheedDialog instance = null;


    //endregion

    //region Interfaces
    public interface UserAction{
        /**
         * tipo is the dialog value that produced the action; numeroCuenta is the country code text
         * and the account text joined with no separator.
         */
        void onBottomSheedActionRealized(int tipo,String numeroCuenta);
    }
    //endregion

    //region Constructores

    private UserAction iGestorBottomSheedDialog;

    /* Get Instance del gestor de dialogs */
    static GestorBottomSheedDialog getInstance(UserAction interfaz) {
        // The first call creates the instance; later calls keep it and only swap the listener.
        if (instance != null) {
            instance.setInterface(interfaz);
        } else {
            instance = new GestorBottomSheedDialog(interfaz);
        }
        return instance;
    }

    /* Constructor */
    private GestorBottomSheedDialog(UserAction interfaz){
        this.iGestorBottomSheedDialog = interfaz;
    }

    /**
     * Asignamos siempre la misma interfaz
     * @param interfaz Clase donde se realizan las acccione a la interfaz de usuario
     */
    private void setInterface(UserAction interfaz){
        this.iGestorBottomSheedDialog = interfaz;
    }
    //endregion

    //region Menu Dialogs

    void crearIMostrarBottomSheedDialog(final Activity mActivity, final int valorDialogo) {

        if (!mActivity.isFinishing()) {
            // Builds on the UI thread; any value other than 16 produces no sheet at all.
            mActivity.runOnUiThread(() -> {
                //16: accion de cambio de cuenta
                if(valorDialogo == 16) sheedParaCambioCuenta(mActivity);
            });
        }
    }

    /**
     * Each call inflates and builds a new sheet and keeps nothing in fields; the layout is
     * inflated with no parent and then set as the sheet's content.
     */
    private void sheedParaCambioCuenta(Activity mActivity) {

        //Instanciamos el layout
        View view = mActivity.getLayoutInflater().inflate(R.layout.ap_bottomsheet_cambio_cuenta,null);

        //Generamos el BottomSheedDialog
        BottomSheetDialog dialog = new BottomSheetDialog(mActivity);
        dialog.setContentView(view);

        //Button Accept
        view.findViewById(R.id.bottom_sheed_do_action).setOnClickListener(v -> {
            // Both texts are read at click time, so after a failed check the user can edit the
            // fields and press accept again.
            final String codigo_pais = ((EditText)view.findViewById(R.id.ap_bottom_sheed_pais)).getText().toString();
            final String cuenta = ((EditText)view.findViewById(R.id.ap_bottom_sheed_cuenta)).getText().toString();

            // On failure the sheet stays open, with error text on the field that failed.
            if(validacionCuenta(mActivity, dialog, codigo_pais, cuenta)){
                // Example: country text "ES12" and account "01234567890123456789" are reported as
                // "ES1201234567890123456789" with tipo 16.
                iGestorBottomSheedDialog.onBottomSheedActionRealized(16,codigo_pais+cuenta);
                dialog.dismiss();
            }
        });

        //Show Dialog
        dialog.show();
    }

    /**
     * Looks up both input layouts in the sheet. The account check runs only if the country check
     * passes, because && short-circuits, so each press sets at most one new error.
     */
    private boolean validacionCuenta(Activity mActivity, BottomSheetDialog dialog, String codigo_pais, String cuenta){
        //Recuperamos los inputs para comprobar
        TextInputLayout inputLayoutCodigoPais = dialog.findViewById(R.id.ap_bottom_sheed_layout_pais);
        TextInputLayout inputLayoutCuenta = dialog.findViewById(R.id.ap_bottom_sheed_layout_cuenta);

        //Comprobamos datos
        return validateCodigoPais(mActivity, inputLayoutCodigoPais, codigo_pais) && validateNumeroCuenta(mActivity,inputLayoutCuenta, cuenta);
    }


    /**
     * Null or empty text gets the empty-field message. Text that
     * Utiles.hayErrorEnIBANPrimeros4Digitos reports as an error gets the IBAN message. Otherwise
     * the error is cleared and the check passes.
     */
    private boolean validateCodigoPais(Activity mActivity,TextInputLayout inputLayoutCodigoPais, String valor){
        if(valor!=null && valor.length() != 0){
            if (!Utiles.hayErrorEnIBANPrimeros4Digitos(valor)) {
                inputLayoutCodigoPais.setErrorEnabled(false);
                return true;
            } else {
                inputLayoutCodigoPais.setError(mActivity.getResources().getString(R.string.alerta_error_iban_anadircuenta_mensaje));
            }
        }else{
            inputLayoutCodigoPais.setError(mActivity.getResources().getString(R.string.edicion_auto_descripcion_campo_vacio));
        }

        return false;
    }


    private boolean validateNumeroCuenta(Activity mActivity, TextInputLayout inputLayoutNumeroCuenta, String valor){
        if(valor!=null && valor.length() != 0){
            // Only the length is checked, not the content: 19 characters fail with the incomplete
            // message, and 20 or more pass.
            if (valor.length() >= 20) {
                // Clears an error left on the field by an earlier failed press.
                inputLayoutNumeroCuenta.setErrorEnabled(false);
                return true;
            } else {
                inputLayoutNumeroCuenta.setError(mActivity.getResources().getString(R.string.alerta_error_incompleto_anadircuenta_mensaje));
            }
        }else{
            inputLayoutNumeroCuenta.setError(mActivity.getResources().getString(R.string.edicion_auto_descripcion_campo_vacio));
        }

        return false;
    }
    //endregion

}
