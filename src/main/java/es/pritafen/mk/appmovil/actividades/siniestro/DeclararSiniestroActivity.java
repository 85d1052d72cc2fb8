/*
 * The wizard keeps the visible step in indicePaso and the claim data in a
 * ContextoDeclararSiniestro, which is built from the intent extras before super.onCreate and saved
 * together with the index in onSaveInstanceState. muestraPaso is the only place that changes the
 * index: it redraws the header and button, tells the context the current step and may replace the
 * step fragment. The next button and the context's skip callback both go through siguientePaso.
 * The back key, the previous button and the up arrow either step back or open the data-loss
 * dialog. A positive answer in that dialog logs the step being left and deletes the declaration.
 */
package es.pritafen.mk.appmovil.actividades.siniestro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.datos.modelo.CategoriaVehiculo;
import es.pritafen.mk.appmovil.datos.modelo.Poliza;
import es.pritafen.mk.appmovil.datos.modelo.Riesgo;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.PasoDeclaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;
import es.pritafen.mk.appmovil.fragmentos.siniestro.ProveedorContexto;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorAlertDialog;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;
import es.pritafen.mk.appmovil.utils.analytics.TagNombres;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Wizard that declares a claim: one step fragment per PasoDeclaracion of the chosen type. Each
 * step is validated before the next one; after the last, the declaration is marked for sending and
 * the send screen opens. Leaving from the first step asks first and then deletes the declaration.
 */
public class DeclararSiniestroActivity extends CalligraphyActivity
        implements ProveedorContexto, ContextoDeclararSiniestro.CuandoSaltoPasoPedido, GestorAlertDialog.UserAction {

    /**
     * These keys are written by intentInvocacion and read back in onCreate; a key changed on only
     * one side stops that value from arriving.
     */
    private static final String EXTRA_TIPO = "es.pritafen.mk.extra.tipo_siniestro";
    private static final String EXTRA_CATEGORIA = "es.pritafen.mk.extra.categoria_vehiculo";
    private static final String EXTRA_NUM_POLIZA = "es.pritafen.mk.extra.num_poliza";
    private static final String EXTRA_NUM_UR = "es.pritafen.mk.extra.num_ur";
    private static final String EXTRA_NIF = "es.pritafen.mk.extra.nif";
    private static final String EXTRA_MATRICULA = "es.pritafen.mk.extra.matricula";
    private static final String EXTRA_ZONA_PRIVADA = "es.pritafen.mk.extra.EXTRA_ZONA_PRIVADA";
    /**
     * Bundle key for indicePaso; onCreate reads it back to redraw the restored step without adding
     * a new fragment.
     */
    private static final String ESTADO_PASO = "paso";

    /**
     * Filled by App.injector in onCreate, after super.onCreate; it receives the start event and
     * the abandonment events.
     */
    @Inject
    GoogleAnalyticsManager googleAnalyticsManager;

    private ContextoDeclararSiniestro contexto;
    private List<PasoDeclaracion> pasos;
    /**
     * Index into pasos of the visible step, from 0 to pasos.size() - 1.
     */
    private int indicePaso;
    /**
     * Chooses the analytics action; an intent without the extra counts as the private area.
     */
    private boolean zonaPrivada;

    private ImageView iconoPaso;
    private TextView tituloPaso;
    private TextView numeroPaso;
    private Button botonSiguiente;

    /**
     * Writes every extra that onCreate reads; the private-area overload passes a null matricula,
     * which reaches the context as null.
     */
    public static @NonNull Intent intentInvocacion(@NonNull Context context, @NonNull TipoSiniestro tipo, @Nullable CategoriaVehiculo categoria,
                                                   String numPoliza, int numUR, String nif, String matricula, boolean zonaPrivada) {
        Intent intent = new Intent(context, DeclararSiniestroActivity.class);
        intent.putExtra(EXTRA_TIPO, tipo);
        intent.putExtra(EXTRA_CATEGORIA, categoria);
        intent.putExtra(EXTRA_NUM_POLIZA, numPoliza);
        intent.putExtra(EXTRA_NUM_UR, numUR);
        intent.putExtra(EXTRA_NIF, nif);
        intent.putExtra(EXTRA_MATRICULA, matricula);
        intent.putExtra(EXTRA_ZONA_PRIVADA, zonaPrivada);
        return intent;
    }

    /**
     * From the private area: the policy's only risk gives the unit and the vehicle category, the
     * profile gives the NIF. There is no plate.
     */
    public static @NonNull Intent intentInvocacion(@NonNull Context context, @NonNull TipoSiniestro tipo, @NonNull Poliza poliza) {
        Riesgo riesgo = poliza.riesgoAutoDeclararSiniestro();
        return intentInvocacion(context, tipo, riesgo.getCategoriaVehiculo(), poliza.getNumPoliza(), riesgo.getNum(),
                poliza.getPerfil().getNif(), null, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The type extra must be present, since pasos and the title both come from it.
        TipoSiniestro tipo = (TipoSiniestro) intent.getSerializableExtra(EXTRA_TIPO);
        zonaPrivada = intent.getBooleanExtra(EXTRA_ZONA_PRIVADA, true);
        pasos = tipo.getPasos();
        // Restored step fragments ask for the context while super.onCreate attaches them.
        contexto = new ContextoDeclararSiniestro(this, tipo, savedInstanceState,
                (CategoriaVehiculo) intent.getSerializableExtra(EXTRA_CATEGORIA),
                this,
                intent.getStringExtra(EXTRA_NUM_POLIZA),
                intent.getIntExtra(EXTRA_NUM_UR, 0),
                intent.getStringExtra(EXTRA_NIF),
                intent.getStringExtra(EXTRA_MATRICULA));
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so googleAnalyticsManager is null up to this point
        // and nothing above uses it.
        App.injector(this).injecta(this);
        setContentView(R.layout.activity_declarar_siniestro);
        setTitle(tipo.getEtiquetaResId());
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The views are looked up before muestraPaso, which writes to them.
        iconoPaso = (ImageView) findViewById(R.id.declarar_icono_paso);
        tituloPaso = (TextView) findViewById(R.id.declarar_titulo_paso);
        numeroPaso = (TextView) findViewById(R.id.declarar_numero_paso);
        botonSiguiente = (Button) findViewById(R.id.declarar_boton_siguiente);
        botonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                siguientePaso();
            }
        });
        // The previous button reuses onBackPressed, so it steps back or asks before leaving, just
        // as the system back key does.
        findViewById(R.id.declarar_boton_anterior).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A fresh start logs the start event once and adds the first step's fragment. A recreation
        // reuses the fragment the fragment manager restored and only redraws the header for the
        // saved index.
        if (savedInstanceState == null) {
            googleAnalyticsManager.nuevoEvento(TagNombres.CATEGORIA_DECLARACION_SINIESTRO, accionAnalitica(), TagNombres.ETIQUETA_INICIO_DECLARACION_SINIESTRO);
            muestraPaso(0, true);
        } else {
            muestraPaso(savedInstanceState.getInt(ESTADO_PASO), false);
        }
    }

    /**
     * Step fragments reach the shared claim state through this ProveedorContexto method; it
     * returns the single instance built in onCreate.
     */
    @Override
    public ContextoDeclararSiniestro contextoSiniestro() {
        return contexto;
    }

    /**
     * A step may ask to advance by itself, but it still passes the same validation as the next
     * button.
     */
    @Override
    public void realizaSaltoPasoSiguiente() {
        siguientePaso();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The context writes its own state into the same bundle that its constructor receives on
        // recreation; the step index goes beside it under ESTADO_PASO.
        contexto.salvaEstado(outState);
        outState.putInt(ESTADO_PASO, indicePaso);
    }

    /**
     * nuevoFragmento is false only on restore, where the step's fragment is already reattached.
     * Example: with 5 steps and indice 4, the counter reads 5/5 and the button shows the send
     * label.
     */
    private void muestraPaso(int indice, boolean nuevoFragmento) {
        indicePaso = indice;
        PasoDeclaracion paso = pasos.get(indice);
        contexto.setPasoActual(paso);
        iconoPaso.setImageResource(paso.getIconoResId());
        tituloPaso.setText(paso.getTituloResId());
        numeroPaso.setText((indice + 1) + "/" + pasos.size());
        botonSiguiente.setText(indice == pasos.size() - 1 ? R.string.declararsiniestro_enviar : R.string.declararsiniestro_siguiente);
        if (nuevoFragmento) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.declarar_contenedor_paso, paso.nuevaInstancia())
                    .commit();
        }
    }

    /**
     * Shows what the current step lacks; otherwise goes on, or after the last step hands the
     * declaration to the send screen.
     */
    private void siguientePaso() {
        contexto.getDeclaracion();
        List<Integer> errores = new ArrayList<>();
        // validaPasoActual fills errores with string resource ids. Each id is resolved, and all of
        // them appear in one long toast, one per line, while the wizard stays on the step.
        if (!contexto.validaPasoActual(errores)) {
            List<String> textos = new ArrayList<>();
            for (Integer error : errores) textos.add(getString(error));
            Toast.makeText(this, TextUtils.join("\n", textos), Toast.LENGTH_LONG).show();
            return;
        }
        // With 4 steps, indices 0 to 2 move on to a new fragment and index 3 sends.
        if (indicePaso < pasos.size() - 1) {
            muestraPaso(indicePaso + 1, true);
        } else {
            // marcarComoEnvio returns the id that the send screen needs; finish takes the wizard
            // off the back stack, so returning from the send flow does not show it again.
            long idDeclaracion = contexto.marcarComoEnvio();
            startActivity(EnviaDeclaracionActivity.intentInvocacion(this, idDeclaracion));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // From any later step, back goes one step back with a fresh fragment; on the first step it
        // asks before discarding.
        if (indicePaso > 0) {
            muestraPaso(indicePaso - 1, true);
        } else {
            CreadorDialogs.advertenciaCierrePerdidaDatos(this, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow asks on every step instead of stepping back.
        if (item.getItemId() == android.R.id.home) {
            CreadorDialogs.advertenciaCierrePerdidaDatos(this, this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogPositiveButtonClicked(int valorDialogo) {
        // Only the data-loss dialog is handled here; the abandonment label comes from the step
        // that was showing when the user confirmed.
        if (valorDialogo == CreadorDialogs.ID_ADVERTENCIA_CIERRE_PERDIDA_DATOS) {
            googleAnalyticsManager.nuevoEvento(TagNombres.CATEGORIA_DECLARACION_SINIESTRO, accionAnalitica(), etiquetaAbandono(pasos.get(indicePaso)));
            // The deletion runs before finish, while the context still holds the current
            // declaration.
            contexto.borraDeclaracionActual();
            finish();
        }
    }

    /**
     * Cancelling or dismissing the dialog leaves the wizard on its current step.
     */
    @Override
    public void onDialogNegativeButtonClicked(int valorDialogo) {
    }

    @Override
    public void onDialogDismissed(int valorDialogo) {
    }

    private String accionAnalitica() {
        return zonaPrivada ? TagNombres.ACCION_DECLARACION_SINIESTRO_ZONA_PRIVADA : TagNombres.ACCION_DECLARACION_SINIESTRO_ZONA_PUBLICA;
    }

    /**
     * Maps each listed step to its abandonment label; every step not listed falls to the default
     * label.
     */
    private static String etiquetaAbandono(PasoDeclaracion paso) {
        switch (paso) {
            case Ocurrencia:
                return TagNombres.ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_OCURRENCIA;
            case Descripcion:
                return TagNombres.ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_DESCRIPCION_HECHOS;
            case DanosPropios:
                return TagNombres.ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_MIS_DANOS;
            case SeleccionTaller:
                return TagNombres.ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_SELECCION_TALLER;
            case DatosContario:
                return TagNombres.ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_DATOS_DEL_CONTRARIO;
            case DanosContrario:
                return TagNombres.ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_DANOS_CONTRARIO;
            default:
                return TagNombres.ETIQUETA_ABANDONO_DECLARACION_SINIESTRO_DATOS_CONTACTO;
        }
    }
}
