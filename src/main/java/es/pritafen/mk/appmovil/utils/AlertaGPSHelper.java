/*
 * Shows a GPS alert dialog aimed at a fragment with a request code, then routes the matching
 * activity result to optional OK or cancel actions. The title, text and accept button come from
 * fixed string resources. The "already shown" flag is saved in the instance-state bundle under a
 * key that includes the request code. With unaVez true, the dialog appears at most once across
 * recreation, provided salvaEstado runs on state save and the bundle comes back into the
 * constructor. creaAccionPorDefecto builds actions that open the system location settings.
 */
package es.pritafen.mk.appmovil.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.AlertaDialogFragment;

public class AlertaGPSHelper {
    private int codigoPedido;
    private boolean mostrado;
    private final boolean unaVez;
    private Runnable accionOk;
    private Runnable accionKo;
    private int titulo;
    private int mensaje;
    private int ok;
    private int ko;


    public static Runnable creaAccionPorDefecto(final Context contexto){
        Runnable accion = new Runnable() {
            @Override
            public void run() {
                contexto.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        };
        return accion;
    }

    public static Runnable creaAccionPorDefecto(final Fragment fragment){
        Runnable accion = new Runnable() {
            @Override
            public void run() {
                fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        };
        return accion;
    }


    /**
     * With no cancel action, a RESULT_CANCELED result runs nothing.
     */
    public AlertaGPSHelper(boolean unaVez, Bundle savedInstanceState, int codigoPedido, Runnable accionOk){
        this(unaVez, savedInstanceState, codigoPedido, accionOk, /*accionKo*/ null);
    }


    public AlertaGPSHelper(boolean unaVez, Bundle savedInstanceState, int codigoPedido, Runnable accionOk, Runnable accionKo){
        this.unaVez = unaVez;
        this.codigoPedido = codigoPedido;
        // ko is 0, so muestraError adds no cancel button.
        inicializaValores(R.string.posiciongps_sistema_titulo,
                R.string.posiciongps_sistema_texto_android,
                R.string.posiciongps_sistema_aceptar,
                0);
        // Without a saved bundle, mostrado stays false and the dialog can show.
        if(savedInstanceState != null)
            this.mostrado = savedInstanceState.getBoolean(hazClave(),false);
        this.accionOk = accionOk;
        this.accionKo = accionKo;
    }

    /**
     * The key includes the request code so helpers with different codes do not overwrite each
     * other in one bundle; codigoPedido 7 gives "mostrado_7".
     */
    private String hazClave() {
        StringBuilder builder = new StringBuilder();
        builder.append("mostrado");
        builder.append("_").append(codigoPedido);
        return builder.toString();
    }

    private void inicializaValores(int titulo, int mensaje, int ok, int ko){
        this.titulo = titulo;
        this.mensaje = mensaje;
        this.ok = ok;
        this.ko = ko;
    }



    public void muestraError(Fragment fragment) {
        // This is a non-short-circuit OR, and it shows the dialog if it was never shown or if
        // repeats are allowed. mostrado is set before showing, so a second call with unaVez true
        // does nothing.
        if(!mostrado | !unaVez) {
            mostrado = true;

            AlertaDialogFragment.Builder constructor = AlertaDialogFragment.constructor();
            constructor.titulo(titulo)
                    .mensaje(this.mensaje)
                    .botonOk(ok)
                    .destino(fragment,codigoPedido);
            if(ko!=0)
                constructor.botonKo(ko);
            constructor.muestra(fragment.getFragmentManager());

        }
    }

    public void salvaEstado(Bundle outState) {
        outState.putBoolean(hazClave(),mostrado);
    }



    /**
     * Returns true whenever the request code matches, even for result codes other than OK or
     * CANCELED, which run no action; the caller can then stop looking for another handler.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean resultado = false;
        if(requestCode == codigoPedido){
            resultado = true;

            if(resultCode == Activity.RESULT_OK){
                if(accionOk != null)
                    accionOk.run();
            } else if(resultCode == Activity.RESULT_CANCELED){
                if(accionKo != null)
                    accionKo.run();
            }
        }
        return resultado;
    }
}
