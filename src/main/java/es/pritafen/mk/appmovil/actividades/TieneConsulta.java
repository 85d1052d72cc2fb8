/*
 * Validates all six fields, then sends them in a single request built by FactoriaPeticion through
 * the service adapter while a progress dialog is shown. The response is observed on the main
 * thread, where the dialog is hidden and the result is toasted: on success the screen then
 * finishes, while on error it stays open with the form filled. onDestroy cancels a request still
 * in flight and hides the dialog.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Form to send a question to the insurer: name, surname, e-mail, phone, postcode and the
 * question. On success the server's message is shown and the screen closes.
 */
public class TieneConsulta extends CalligraphyActivity {

    private EditText nombre;
    private EditText apellidos;
    private EditText email;
    private EditText telefono;
    private EditText codigoPostal;
    private EditText consulta;
    private Subscription suscripcion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiene_consulta);
        nombre = findViewById(R.id.nombre);
        apellidos = findViewById(R.id.apellidos);
        email = findViewById(R.id.email);
        telefono = findViewById(R.id.telefono1);
        codigoPostal = findViewById(R.id.codigoPostal);
        consulta = findViewById(R.id.mensaje);
        findViewById(R.id.aviso_legal_text).setOnClickListener(v -> CreadorDialogs.avisoLegalConsulta(this));
        findViewById(R.id.boton_enviar).setOnClickListener(v -> enviar());
    }

    private void enviar() {
        // Every empty field is marked and a filled one cleared, as LeLlamamosFragment does.
        boolean correctos = true;
        // Checks every field instead of stopping at the first empty one, so all errors show at
        // once. For example, with only email and phone empty, both get the error, the other four
        // are cleared and correctos ends false.
        for (EditText campo : new EditText[]{nombre, apellidos, email, telefono, codigoPostal, consulta}) {
            // A field holding only spaces counts as filled, because isEmpty checks length only.
            boolean vacio = TextUtils.isEmpty(campo.getText());
            campo.setError(vacio ? getString(R.string.edicion_auto_descripcion_campo_vacio) : null);
            correctos &= !vacio;
        }
        if (!correctos) {
            Toast.makeText(this, getString(R.string.alerta_error_campos), Toast.LENGTH_LONG).show();
            return;
        }
        // Shown before subscribing; both result paths hide it.
        CreadorDialogs.progressDialogTransparent(this);
        suscripcion = App.globales(this).adaptadorServicio()
                .enviarConsultaCliente(FactoriaPeticion.enviarConsultaCliente(
                        texto(nombre), texto(apellidos), texto(email),
                        texto(telefono), texto(codigoPostal), texto(consulta)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(respuesta -> {
                            CreadorDialogs.ocultarProgressDialog(this);
                            // A null or empty message falls back to the local consulta_enviada
                            // text.
                            String mensaje = respuesta.getMensaje();
                            Toast.makeText(this, TextUtils.isEmpty(mensaje) ? getString(R.string.consulta_enviada) : mensaje,
                                    Toast.LENGTH_LONG).show();
                            finish();
                        },
                        error -> {
                            CreadorDialogs.ocultarProgressDialog(this);
                            Toast.makeText(this, getString(R.string.consulta_error_envio), Toast.LENGTH_LONG).show();
                        });
    }

    @Override
    protected void onDestroy() {
        // Only a request still in flight is cancelled, and only then is the dialog hidden, since a
        // finished request has already hidden it.
        if (suscripcion != null && !suscripcion.isUnsubscribed()) {
            suscripcion.unsubscribe();
            CreadorDialogs.ocultarProgressDialog(this);
        }
        super.onDestroy();
    }

    /**
     * Returns the raw, untrimmed text.
     */
    private static String texto(EditText campo) {
        return campo.getText().toString();
    }

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, TieneConsulta.class);
    }
}
