/*
 * Shows a modal alert whose title, message and buttons are string resource ids stored in the
 * fragment arguments, and sends the user's choice back to a target fragment through
 * onActivityResult. Callers get a Builder from constructor(), set its fields and call muestra.
 * muestra checks that title, message and OK button were all given before it creates and shows the
 * dialog. onCreateDialog then reads the arguments back, including an optional Bundle that both
 * button handlers attach to the result Intent.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import es.pritafen.mk.appmovil.R;

public class AlertaDialogFragment extends DialogFragment {

    /**
     * Keys are qualified with the class name so they don't clash with other entries in the
     * arguments Bundle.
     */
    private static final String ARG_TITULO = "es.pritafen.mk.appmovil.fragmentos.AlertaDialogFragment.ARG_TITULO";
    private static final String ARG_MENSAJE = "es.pritafen.mk.appmovil.fragmentos.AlertaDialogFragment.ARG_MENSAJE";
    private static final String ARG_OK = "es.pritafen.mk.appmovil.fragmentos.AlertaDialogFragment.ARG_OK";
    private static final String ARG_BUNDLE = "es.pritafen.mk.appmovil.fragmentos.AlertaDialogFragment.ARG_BUNDLE";
    private static final String ARG_KO = "es.pritafen.mk.appmovil.fragmentos.AlertaDialogFragment.ARG_KO";

    /**
     * Filled in onCreateDialog. It stays null when no extra Bundle was given, and results then
     * carry a null Intent.
     */
    private Bundle bundle = null;

    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mandaOk();
        }
    };

    private DialogInterface.OnClickListener koListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mandaKo();
        }
    };

    /**
     * Sends RESULT_CANCELED with the target's request code; nothing is sent when no target
     * fragment was set.
     */
    private void mandaKo() {
        if (getTargetFragment() != null) {
            Intent intent = null;
            if (bundle != null) {
                intent = new Intent();
                intent.putExtras(bundle);
            }
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, intent);
        }
    }

    /**
     * Same as mandaKo but with RESULT_OK; the Intent, when present, carries the extra Bundle's
     * entries.
     */
    private void mandaOk() {
        if (getTargetFragment() != null) {
            Intent intent = null;
            if (bundle != null) {
                intent = new Intent();
                intent.putExtras(bundle);
            }
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    public static Builder constructor() {
        return new Builder();
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so all
     * configuration travels in the arguments instead.
     */
    public AlertaDialogFragment() { }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        Bundle args = getArguments();

        // When shown through muestra, the arguments are set and hold the title, message and OK
        // ids.
        builder.setTitle(args.getInt(ARG_TITULO))
                .setMessage(args.getInt(ARG_MENSAJE))
                .setPositiveButton(args.getInt(ARG_OK), okListener);

        // The negative button exists only if botonKo was called.
        if (args.containsKey(ARG_KO)) {
            builder.setNegativeButton(args.getInt(ARG_KO), koListener);
        }

        if (args.containsKey(ARG_BUNDLE)) {
            bundle = args.getBundle(ARG_BUNDLE);
        }

        return builder.create();
    }

    public static class Builder {

        /**
         * Each setter sets its own bit in flags: title 1, message 2, OK 4, KO 8, extra 16.
         */
        private static final int TIENE_TITULO = 1;
        private static final int TIENE_MENSAJE = 1 << 1;
        private static final int TIENE_OK = 1 << 2;
        private static final int TIENE_EXTRA = 1 << 4;
        private static final int TIENE_KO = 1 << 3;

        /**
         * The mask value is 7. For example, with only titulo and mensaje set, flags is 3, and 3 &
         * 7 gives 3, not 7, so muestra throws.
         */
        private static final int CAMPOS_MINIMOS_REQUERIDOS = TIENE_MENSAJE | TIENE_TITULO | TIENE_OK;

        private Fragment destino;
        private int codigo;
        private Bundle args;
        private boolean esCancelable = true;
        private int flags;

        private Builder() {
            args = new Bundle();
        }

        public Builder titulo(@StringRes int titulo) {
            args.putInt(ARG_TITULO, titulo);
            flags |= TIENE_TITULO;
            return this;
        }

        public Builder mensaje(@StringRes int mensaje) {
            args.putInt(ARG_MENSAJE, mensaje);
            flags |= TIENE_MENSAJE;
            return this;
        }

        public Builder botonOk(int ok) {
            args.putInt(ARG_OK, ok);
            flags |= TIENE_OK;
            return this;
        }

        public Builder ponBundle(Bundle bundle) {
            args.putBundle(ARG_BUNDLE, bundle);
            flags |= TIENE_EXTRA;
            return this;
        }

        public Builder botonKo(int ko) {
            args.putInt(ARG_KO, ko);
            flags |= TIENE_KO;
            return this;
        }

        /**
         * Without a destination, button clicks send no result anywhere.
         */
        public Builder destino(Fragment destino, int codigoDeVuelta) {
            this.destino = destino;
            this.codigo = codigoDeVuelta;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.esCancelable = cancelable;
            return this;
        }

        public void muestra(FragmentManager fm) {

            // Only the mandatory bits are compared, so the KO and extra bits never affect this
            // check.
            if ((flags & CAMPOS_MINIMOS_REQUERIDOS) != CAMPOS_MINIMOS_REQUERIDOS) {
                throw new IllegalArgumentException("No se ha configurado el diálogo correctamente");
            }

            AlertaDialogFragment dialogFragment = new AlertaDialogFragment();
            dialogFragment.setArguments(args);

            if (destino != null) {
                dialogFragment.setTargetFragment(destino, codigo);
            }

            // Only false needs setting, since a DialogFragment starts out cancelable.
            if (!esCancelable) {
                dialogFragment.setCancelable(esCancelable);
            }

            dialogFragment.show(fm, null);
        }
    }
}
