/*
 * Form where the user leaves a name and a phone number to ask for a call back. The send button and
 * the keyboard's done action both lead to conexionServidor. That method validates the fields,
 * shows a progress dialog and subscribes to the service's call request, handling results on the
 * main thread. A true answer finishes the hosting activity with a confirmation toast; a false
 * answer or an error shows an error toast. The live subscription is kept so onDestroy can cancel
 * it and hide the dialog.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LeLlamamosFragment extends Fragment {
    /**
     * RAMO_AUTO is also sent as a fixed argument of every request, next to the ramo chosen at
     * creation.
     */
    static final int RAMO_AUTO = 1;
    static final int RAMO_HOGAR = 3;
    private static final int ASITUR = 3;
    private static final String ARG_RAMO = "ramo";

    @BindView(R.id.num_telf) EditText numTelf;
    @BindView(R.id.et_nombre) EditText etNombre;

    /**
     * Captured at each send; the request callbacks and onDestroy use it as the context for toasts
     * and the dialog.
     */
    private Activity parentActivity;
    private int ramo;
    private Subscription subscription;

    /**
     * The ramo is also kept in the arguments so it survives recreation; it must be passed here.
     */
    public static LeLlamamosFragment nuevaInstancia(int ramo) {
        LeLlamamosFragment fragment = new LeLlamamosFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RAMO, ramo);
        fragment.setArguments(args);
        fragment.setRamo(ramo);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Restores the ramo from the arguments after recreation; without arguments the field
            // keeps its current value, which is 0 for a fresh instance.
            setRamo(getArguments().getInt(ARG_RAMO));
        }
    }

    @Override public void onDestroy() {
        // After unsubscribing none of the callbacks run, so the progress dialog has to be hidden
        // here.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            CreadorDialogs.ocultarProgressDialog(parentActivity);
        }
        super.onDestroy();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        final View vista = inflater.inflate(R.layout.fragment_lellamamos, container, false);
        ButterKnife.bind(this, vista);

        numTelf.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Returning false leaves the event unconsumed, so the keyboard still handles the
            // action itself.
            if (i == EditorInfo.IME_ACTION_DONE) {
                conexionServidor();
            }
            return false;
        });

        return vista;
    }

    @OnClick(R.id.boton_enviar) public void enviar() {
        conexionServidor();
    }

    private void conexionServidor() {
        parentActivity = getActivity();
        // Invalid input shows this general toast in addition to the per-field errors set by
        // camposCurrectos.
        if (camposCurrectos()) {
            CreadorDialogs.progressDialogTransparent(parentActivity);

            final PeticionBase codigoPeticion = FactoriaPeticion.peticionLlamame(leerNombre(),
                    leerTelefono(),
                    getRamo(),
                    ASITUR, RAMO_AUTO, null);
            subscription = App.globales(parentActivity).adaptadorServicio().solicitarLlamada(codigoPeticion)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            exito -> {
                                // A true result ends the screen; false keeps the form open so the
                                // user can try again.
                                if (exito) {
                                    parentActivity.finish();
                                    Toast.makeText(parentActivity,
                                            parentActivity.getString(R.string.te_llamamos_solicitud_correcta),
                                            Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    Toast.makeText(parentActivity,
                                            parentActivity.getString(R.string.alerta_error_te_llamamos),
                                            Toast.LENGTH_LONG)
                                            .show();
                                }
                            },
                            error -> {
                                // The dialog is hidden here on error, and on completion by the
                                // last callback.
                                CreadorDialogs.ocultarProgressDialog(parentActivity);
                                Toast.makeText(parentActivity,
                                        parentActivity.getString(R.string.alerta_error_te_llamamos),
                                        Toast.LENGTH_LONG)
                                        .show();
                            },
                            () -> CreadorDialogs.ocultarProgressDialog(parentActivity));
        } else {
            Toast.makeText(parentActivity, parentActivity.getString(R.string.alerta_error_campos),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    private String leerNombre() {
        return etNombre.getText().toString();
    }

    /**
     * Everything but digits is stripped before parsing, so "600 123 456" becomes 600123456.
     */
    private long leerTelefono() {
        return Long.parseLong(cifrasTelefono());
    }

    private String cifrasTelefono() {
        // Validation and parsing share this result, so any input with at least one digit passes:
        // "600-12" gives "60012", while "abc" gives "" and fails.
        return numTelf.getText().toString().replaceAll("[^0-9]", "");
    }

    private boolean camposCurrectos() {
        boolean datosCorrectos = true;

        Editable nombre = etNombre.getText();

        // Both fields are checked on every call so all errors show together, and a field that is
        // now valid has its earlier error cleared.
        if (TextUtils.isEmpty(cifrasTelefono())) {
            datosCorrectos = false;
            numTelf.setError(parentActivity.getString(R.string.te_llamamos_descripcion_telefono_error));
        } else {
            numTelf.setError(null);
        }
        if (TextUtils.isEmpty(nombre)) {
            datosCorrectos = false;
            etNombre.setError(parentActivity.getString(R.string.te_llamamos_descripcion_nombre_error));
        } else {
            etNombre.setError(null);
        }

        return datosCorrectos;
    }

    private int getRamo() {
        return ramo;
    }

    private void setRamo(int ramo) {
        this.ramo = ramo;
    }
}
